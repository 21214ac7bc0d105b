package jaltalio;

/**
 * A model could not be handled in MATLAB.
 */
public class ModelException extends ConnectionException {

	public ModelException(String message) {
		super(message);
	}
}
