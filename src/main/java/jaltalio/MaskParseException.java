package jaltalio;

/**
 * A mask definition could not be parsed.
 */
public class MaskParseException extends Exception {

	public MaskParseException(String message) {
		super(message);
	}
}
