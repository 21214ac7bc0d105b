package jaltalio;

/**
 * A bare word of a model file: a key, a number, or an unquoted value such as {@code on} or {@code OR_STATE}.
 */
public class NumericToken implements AttributeValue {
	private final String text;

	public NumericToken(String text) {
		this.text = text;
	}

	public String getIdentifier() {
		return text;
	}

	@Override
	public boolean matches(int info) {
		return false;
	}

	@Override
	public String format() {
		return text;
	}

	@Override
	public String toDisplayString() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
