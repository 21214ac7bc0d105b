package jaltalio;

/**
 * No MATLAB was found, or the configured MATLAB folder is not valid.
 */
public class MatlabPathException extends ConnectionException {

	private final java.io.File path;

	/**
	 * @param path the MATLAB folder that is not valid, or null when no MATLAB was found
	 */
	public MatlabPathException(java.io.File path) {
		super(path == null ? "MATLAB not found" : "Not a valid MATLAB folder: " + path);
		this.path = path;
	}

	public java.io.File getPath() {
		return path;
	}
}
