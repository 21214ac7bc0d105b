package jaltalio;

/**
 * No connection to a MATLAB engine could be made.
 */
public class EngineConnectException extends RuntimeException {

	public EngineConnectException(String message) {
		super(message);
	}

	public EngineConnectException(String message, Throwable cause) {
		super(message, cause);
	}
}
