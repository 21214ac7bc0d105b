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
		handOn(model);
		lineCount += count + 1;
	}

	/**
	 * Adds a top-level section. The Stateflow section becomes the model's Stateflow part (its {@link ModelInfo}); a
	 * package's graphical interface and block diagram defaults parts go to the model. This needs the model read
	 * before them, as files hold them.
	 */
	public void add(SectionElement section, int count) {
		handOn(section);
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

	/** Hands this session on to the element and every element under it, which read their charset from it. */
	private void handOn(BlockElement element) {
		new NodeVisitor() {
			@Override
			protected void visitNode(BlockElement node) {
				if (node.getModelForest() == null) {
					node.setModelForest(Session.this);
				}
			}
		}.visit(element);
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

	/** The Stateflow part of the model, or null. */
	public ModelInfo getModelInfo() {
		return model == null ? null : model.modelInfo;
	}

	/** The number of elements of the model and the other sections. */
	public int getElementCount() {
		ElementCounter counter = new ElementCounter();
		if (model != null) {
			counter.visit(model);
		}
		for (Object section : sections) {
			counter.visit((BlockElement) section);
		}
		return counter.getCount();
	}

	/** Runs a visitor over the model. */
	public void apply(NodeVisitor visitor, Model progress) {
		if (model != null) {
			visitor.visit(model);
		}
		progress.finish();
	}

	/** True when the file holds no workspace data beside the tree. */
	public boolean isTrivial() {
		return attributes.isEmpty();
	}

	/** True when the model has no model workspace of its own: a library or a subsystem file. */
	public boolean isSimple() {
		return model == null || model.isLibrary() || model.isSubsystem();
	}

	/**
	 * How the load went: it has errors when a line of the model names a block the model does not hold.
	 */
	public LoadStatus getLoadStatus() {
		boolean[] unresolved = new boolean[1];
		if (model != null) {
			new NodeVisitor() {
				@Override
				protected void visitNode(BlockElement node) {
					if (node instanceof Line) {
						unresolved[0] |= missing(((Line) node).getSrcBlockAttr()) || missing(((Line) node).getDstBlockAttr());
					}
				}
			}.visit(model);
		}
		return new LoadStatus(unresolved[0]);
	}

	private static boolean missing(ConfigParam end) {
		return end != null && end.getValue() instanceof BlockValue && ((BlockValue) end.getValue()).getBlock() == null;
	}

	/** The outcome of a load. */
	public static class LoadStatus {
		private final boolean errors;

		LoadStatus(boolean errors) {
			this.errors = errors;
		}

		public boolean hasErrors() {
			return errors;
		}
	}
}
