package jaltalio;

/**
 * The model cannot be opened with MATLAB R12.
 */
public class Release12Exception extends ConnectionException {

	public Release12Exception(String message) {
		super(message);
	}
}
