package jaltalio;

/**
 * Something read from a model file at a known place: the source offset at which it starts, which also orders
 * same-named parameters and sections in file order.
 */
public abstract class PositionedObject implements ParamBase {
	private final int position;

	protected PositionedObject(int position) {
		this.position = position;
	}

	/** The source offset. */
	public int getIndex() {
		return position;
	}

	@Override
	public int getOrder() {
		return position;
	}
}
