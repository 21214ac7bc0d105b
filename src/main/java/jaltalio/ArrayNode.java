package jaltalio;

/**
 * A matrix in brackets; its value is its text.
 */
public class ArrayNode extends ValueNode {
	private final String raw;

	public ArrayNode(String raw, ValueNode[] items) {
		this.raw = raw;
	}

	@Override
	public SfPosition toAttributeValue() {
		return new StringValue(raw);
	}
}
