package jaltalio;

/**
 * The MATLAB engine failed to run a command.
 */
public class EngineException extends RuntimeException {

	public EngineException(String message) {
		super(message);
	}

	public EngineException(String message, Throwable cause) {
		super(message, cause);
	}
}
