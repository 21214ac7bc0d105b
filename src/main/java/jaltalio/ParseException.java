package jaltalio;

/**
 * A model file could not be parsed.
 */
public class ParseException extends Exception {

	public ParseException(String message) {
		super(message);
	}

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}

	public ParseException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
