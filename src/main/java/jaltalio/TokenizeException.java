package jaltalio;

/**
 * The model text could not be split into tokens.
 */
public class TokenizeException extends Exception {

	public TokenizeException(String message) {
		super(message);
	}
}
