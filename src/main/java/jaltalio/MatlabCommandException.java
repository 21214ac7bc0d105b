package jaltalio;

/**
 * A MATLAB command failed; the message is MATLAB's error text.
 */
public class MatlabCommandException extends ConnectionException {

	public MatlabCommandException(String message) {
		super(message);
	}
}
