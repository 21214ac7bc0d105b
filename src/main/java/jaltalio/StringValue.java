package jaltalio;

/**
 * A plain word or text value, such as {@code BlockType Gain} or {@code type OR_STATE}.
 */
public class StringValue extends SfPosition {
	public StringValue(String text) {
		super(text);
	}
}
