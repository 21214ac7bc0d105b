package jaltalio;

/**
 * A bare word of a model file: a key, a number, or an unquoted value such as "on" or "OR_STATE".
 */
public class NumericToken implements AttributeValue {

	private final String identifier;

	public NumericToken(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	/**
	 * A word matches no character.
	 */
	@Override
	public boolean matches(int codePoint) {
		return false;
	}

	@Override
	public String format() {
		return identifier;
	}

	@Override
	public String toDisplayString() {
		return identifier;
	}

	public String toString() {
		return identifier;
	}
}
