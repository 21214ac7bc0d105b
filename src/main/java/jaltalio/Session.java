package jaltalio;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * One loaded model file (the "model forest"): the charset its text was read with and the element tree built from it.
 */
public class Session {
	private final Charset charset;
	private SimulinkModel model;
	/** Top-level sections other than the model (Stateflow, and in a package its other parts), in file order. */
	private final List sections = new ArrayList();
	private final AttributeMap attributes = new AttributeMap();
	private final List output = new ArrayList();
	private int lineCount;

	public Session(Charset charset) {
		this.charset = charset;
	}

	/** The charset the model's text was read with. */
	public Charset getCharset() {
		return charset;
	}

	/**
	 * Forgets what the last loads left behind, before models are loaded anew: the ids given to configuration sets
	 * that have none start again at -1.
	 */
	public static void clear() {
		SimulinkObject.resetIdCounter();
	}

	/**
	 * Adds the model section; count is the number of sections it holds.
	 */
	public void add(SimulinkModel model, int count) {
		this.model = model;
		model.setModelForest(this);
		lineCount += count + 1;
	}

	/**
	 * Adds a top-level section. The Stateflow section becomes the model's Stateflow part (its {@link ModelInfo}); a
	 * package's graphical interface and block diagram defaults parts go to the model. This needs the model read
	 * before them, as files hold them.
	 */
	public void add(SectionElement section, int count) {
		section.setModelForest(this);
		if (section instanceof StateflowRoot && model != null) {
			model.setModelInfo(new ModelInfo((StateflowRoot) section));
		} else if (section instanceof GraphicalInterface && model != null) {
			model.setGraphicalInterface((GraphicalInterface) section);
		} else if (section instanceof BlockDiagramDefaults && model != null && ((BlockDiagramDefaults) section).defaults != null) {
			model.setBdDefaults(((BlockDiagramDefaults) section).defaults);
		} else {
			sections.add(section);
		}
		lineCount += count + 1;
	}

	public void add(BlockElement element, int count) {
		sections.add(element);
		lineCount += count + 1;
	}

	/** Adds the values the file carries beside the tree (MatData records). */
	public void addAttributes(AttributeMap map) {
		attributes.putAll(map);
	}

	/** The number of sections read so far. */
	public int getLineCount() {
		return lineCount;
	}

	/** The model, or null when the file held no Model, Library or Subsystem section. */
	public SimulinkModel getModel() {
		return model;
	}

	/** Hands the model and then the other top-level sections to the writer. */
	public void write(ArrayWriter writer, Model progress) {
		progress.setTotal(sections.size() + 1);
		writer.add(model);
		progress.step();
		for (Object section : sections) {
			writer.add((BlockElement) section);
			progress.step();
		}
	}

	/** What the readers' writers made of this session. */
	public List getOutput() {
		return output;
	}
}
