package jaltalio;

/**
 * A system that was expected to be open in MATLAB is not there.
 */
public class ModelLookupException extends ModelException {

	public ModelLookupException(String message) {
		super(message);
	}
}
