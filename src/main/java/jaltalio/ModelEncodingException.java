package jaltalio;

/**
 * The character encoding a model file names is missing or unknown.
 */
public class ModelEncodingException extends EncodingException {

	public ModelEncodingException(String message) {
		super(message);
	}

	public ModelEncodingException(String message, Throwable cause) {
		super(message, cause);
	}
}
