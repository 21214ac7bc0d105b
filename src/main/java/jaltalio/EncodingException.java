package jaltalio;

/**
 * A model file is not in a proper character encoding.
 */
public class EncodingException extends Exception {

	public EncodingException(String message) {
		super(message);
	}

	public EncodingException(String message, Throwable cause) {
		super(message, cause);
	}
}
