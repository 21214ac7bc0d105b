package jaltalio;

/**
 * A connection from one element to another: a line from its source block or to its destination block, a
 * transition from or to a state or junction. Making it tells both ends (either may be null).
 */
public class ElementAssociation {
	private final BlockElement from;
	private final BlockElement to;

	public ElementAssociation(BlockElement from, BlockElement to) {
		this.from = from;
		this.to = to;
		if (from != null) {
			from.setIncoming(this);
		}
		if (to != null) {
			to.setIncoming(this);
		}
	}

	public BlockElement getSourceElement() {
		return from;
	}

	public BlockElement getDestinationElement() {
		return to;
	}

	/** True when the line is the end this association leads to. */
	public boolean accepts(Line line) {
		return to == line;
	}

	/** True when this association leads into the transition, i.e. gives its source. */
	public boolean matchesSource(Transition transition) {
		return to == transition;
	}

	/** The end other than the transition. */
	public ChartObject endFor(Transition transition) {
		return (ChartObject) (to == transition ? from : to);
	}

	public ChartObject getTarget(Transition transition) {
		return endFor(transition);
	}
}
