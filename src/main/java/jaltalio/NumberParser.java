package jaltalio;

/**
 * Reads the numbers of a model file: whole numbers as Integer (Long when too big), others as Double.
 */
public final class NumberParser {
	private NumberParser() {
	}

	/** Throws NumberFormatException when the text is no number. */
	public static Number parse(String text) {
		try {
			return Integer.valueOf(text);
		} catch (NumberFormatException e) {
			// not an int
		}
		try {
			return Long.valueOf(text);
		} catch (NumberFormatException e) {
			// not a long
		}
		return Double.valueOf(text);
	}
}
