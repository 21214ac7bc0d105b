package jaltalio;

/**
 * A node of a parsed MATLAB value (see {@link ValueParser}).
 */
public abstract class ValueNode {

	/**
	 * The value this node stands for.
	 */
	public abstract SfPosition toAttributeValue();

	/** Same as {@link #toAttributeValue()}. */
	public SfPosition toValue() {
		return toAttributeValue();
	}

	/** Same as {@link #toAttributeValue()}. */
	public SfPosition parseValue() {
		return toAttributeValue();
	}
}
