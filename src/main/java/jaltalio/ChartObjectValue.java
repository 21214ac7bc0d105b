package jaltalio;

/**
 * A Stateflow id resolved to its object; its text is the object's id, or empty when the id named no object.
 */
public class ChartObjectValue extends SfPosition {
	private final ChartObject target;

	public ChartObjectValue(ChartObject target) {
		super(target == null ? "" : String.valueOf(target.getObjectIndex()));
		this.target = target;
	}

	public ChartObject getTarget() {
		return target;
	}
}
