package jaltalio;

import java.io.File;

/**
 * A model for the workspace comparison: its file, the source that fills its base workspace, and the folder it
 * originally lies in (where the source runs).
 */
public class ModelFileRef {

	final File model;
	final DiffPath source;
	final File dir;

	public ModelFileRef(File model, DiffPath source, File dir) {
		this.model = model;
		this.source = source;
		this.dir = dir;
	}
}
