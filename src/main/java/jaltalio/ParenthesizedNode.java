package jaltalio;

/**
 * A list in parentheses; its value is its text.
 */
public class ParenthesizedNode extends ValueNode {
	private final String raw;

	public ParenthesizedNode(String raw, ValueNode[] items) {
		this.raw = raw;
	}

	@Override
	public SfPosition toAttributeValue() {
		return new StringValue(raw);
	}
}
