package jaltalio;

/**
 * An {@code $ObjectID} reference resolved to the object it names; its text is the object's id.
 */
public class ObjectRefValue extends SfPosition {
	private final SimulinkObject target;

	public ObjectRefValue(SimulinkObject target) {
		super(String.valueOf(target.getObjectId()));
		this.target = target;
	}

	public SimulinkObject getTarget() {
		return target;
	}
}
