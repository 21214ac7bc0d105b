package jaltalio;

import java.io.File;

/**
 * Where model content comes from.
 */
public interface ModelSource {
	/** The model file, or null when the source is not a file of its own. */
	default File getFile() {
		return null;
	}
}
