package jaltalio;

/**
 * Turns a setting's value into its text and back.
 */
public interface ValueConverter {

	String formatValue(Object value);

	Object parseValue(String stringValue);
}
