package jaltalio;

/**
 * A Stateflow object that a merge action looks for was not found in MATLAB.
 */
public class MergeException extends ConnectionException {

	public MergeException(String message) {
		super(message);
	}
}
