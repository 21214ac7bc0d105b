package jaltalio;

/**
 * The library links of a model could not be broken.
 */
public class BreakLinksException extends ConnectionException {

	private final java.io.File file;

	public BreakLinksException(String message, Throwable cause, java.io.File file) {
		super(message, cause);
		this.file = file;
	}

	public java.io.File getFile() {
		return file;
	}
}
