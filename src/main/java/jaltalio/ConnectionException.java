package jaltalio;

/**
 * A failure while talking to MATLAB. Unchecked: the code that throws it never declares it.
 */
public class ConnectionException extends RuntimeException {

	public ConnectionException() {
	}

	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
