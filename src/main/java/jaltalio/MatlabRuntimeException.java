package jaltalio;

/**
 * A helper function run in MATLAB reported an error.
 */
public class MatlabRuntimeException extends ConnectionException {

	private final String function;

	public MatlabRuntimeException(String function, String errorMsg) {
		super(function + ": " + errorMsg);
		this.function = function;
	}

	public String getFunction() {
		return function;
	}
}
