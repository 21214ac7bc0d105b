package jaltalio;

/**
 * A quoted string; its text is the content.
 */
public class StringNode extends ValueNode {
	private final String text;

	public StringNode(String text) {
		this.text = text;
	}

	@Override
	public SfPosition toAttributeValue() {
		return new StringValue(text);
	}
}
