package jaltalio;

import java.io.File;

/**
 * Something a model's data comes from.
 */
public interface ModelSource {

	/**
	 * The file behind the source, or null when it has none.
	 */
	default File getFile() {
		return null;
	}
}
