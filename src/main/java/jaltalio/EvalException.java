package jaltalio;

/**
 * A MATLAB expression evaluated for a merge failed.
 */
public class EvalException extends MatlabCommandException {

	public EvalException(String message) {
		super(message);
	}
}
