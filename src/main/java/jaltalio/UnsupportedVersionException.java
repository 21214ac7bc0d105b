package jaltalio;

/**
 * The MATLAB version found has not been verified with this product.
 */
public class UnsupportedVersionException extends ConnectionException {

	private final String versionName;

	public UnsupportedVersionException(String versionName) {
		super("Unsupported MATLAB version: " + versionName);
		this.versionName = versionName;
	}

	public String getVersionName() {
		return versionName;
	}
}
