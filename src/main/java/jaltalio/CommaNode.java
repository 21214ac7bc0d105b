package jaltalio;

/**
 * A comma between the items of a list.
 */
public class CommaNode extends ValueNode {

	@Override
	public SfPosition toAttributeValue() {
		return new StringValue(",");
	}
}
