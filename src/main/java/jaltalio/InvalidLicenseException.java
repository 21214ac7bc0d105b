package jaltalio;

/**
 * A licence key that cannot be decoded or verified.
 */
public class InvalidLicenseException extends RuntimeException {
	public InvalidLicenseException(String message) {
		super(message);
	}
}
