package jaltalio;

/**
 * A model could not be saved by MATLAB.
 */
public class ModelSaveException extends ConnectionException {

	private final java.io.File file;

	public ModelSaveException(java.io.File file, String message) {
		super(message);
		this.file = file;
	}

	public java.io.File getFile() {
		return file;
	}
}
