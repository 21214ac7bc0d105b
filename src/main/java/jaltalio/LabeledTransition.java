package jaltalio;

import java.util.ArrayList;
import java.util.Map;

/**
 * A transition (type SUPER) that crosses the border of a subchart and is drawn as several SUB wires. Its
 * {@code firstSubWire} names the first wire; each wire's {@code subLink} holds [super, previous, next] ids.
 */
public class LabeledTransition extends Transition {
	private final ArrayList subTransitions = new ArrayList();
	private ChartObject container;

	public LabeledTransition(ModelElement me) {
		super(me);
	}

	/** Collects the SUB wires, first to last, before the container moves them. */
	@Override
	public void initialize(ModelInfo mi, Chart chart, ResolveContext parent, Map sfIdMap) {
		super.initialize(mi, chart, parent, sfIdMap);
		subTransitions.clear();
		Object sub = sfIdMap.get(lookupIndex("firstSubWire"));
		while (sub instanceof SubTransition && !subTransitions.contains(sub)) {
			subTransitions.add(sub);
			ConfigParam link = ((SubTransition) sub).getAttribute("subLink");
			if (link == null || !(link.getValue() instanceof IntArrayValue) || ((IntArrayValue) link.getValue()).values.length < 3) {
				break;
			}
			sub = sfIdMap.get(((IntArrayValue) link.getValue()).values[2]);
		}
	}

	public SubTransition getFirstSubTransition() {
		return subTransitions.isEmpty() ? null : (SubTransition) subTransitions.get(0);
	}

	@Override
	public boolean isMainTransition() {
		return subTransitions.isEmpty();
	}

	/** The wire that leaves the source, which stands for the whole transition in the diagram. */
	public Transition getMainTransition() {
		return getFirstSubTransition();
	}

	public ArrayList getSubTransitions() {
		return subTransitions;
	}

	public void setContainer(ChartObject container) {
		this.container = container;
	}

	/** The container the transition is drawn in (that of its first wire). */
	public ChartObject getContainer() {
		return container;
	}
}
