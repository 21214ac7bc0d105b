package jaltalio;

/**
 * A licence key of a version this program does not decode.
 */
public class UnknownVersionException extends InvalidLicenseException {
	public UnknownVersionException(String message) {
		super(message);
	}
}
