package com.garravik.product.simmerge;

import java.io.File;

/**
 * A model file to be loaded: a text .mdl (plain or holding a package) or a packaged .slx.
 */
public class ModelFile {

	private final File file;

	public ModelFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	/**
	 * The file's path, as messages show it.
	 */
	public String toString() {
		return file.getPath();
	}
}
