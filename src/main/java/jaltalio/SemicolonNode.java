package jaltalio;

/**
 * A semicolon between the rows of a list.
 */
public class SemicolonNode extends ValueNode {

	@Override
	public SfPosition toAttributeValue() {
		return new StringValue(";");
	}
}
