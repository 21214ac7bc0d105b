package jaltalio;

/**
 * A literal: a number, a name, or text that is no value the parser knows.
 */
public class LiteralNode extends ValueNode {
	private final String text;

	public LiteralNode(String text) {
		this.text = text;
	}

	@Override
	public SfPosition toAttributeValue() {
		return new StringValue(text);
	}
}
