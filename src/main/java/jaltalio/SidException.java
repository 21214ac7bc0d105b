package jaltalio;

/**
 * The check-in server gave no usable session id.
 */
public class SidException extends Exception {
	public SidException(String message) {
		super(message);
	}

	public SidException(String message, Throwable cause) {
		super(message, cause);
	}
}
