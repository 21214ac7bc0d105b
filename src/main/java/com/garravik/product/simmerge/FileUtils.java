package com.garravik.product.simmerge;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File operations of the comparison jobs.
 */
public class FileUtils {

	/**
	 * Copies a file into a folder (made if missing), replacing a file of the same name there.
	 */
	public static void copy(File dir, File file) throws IOException {
		Files.createDirectories(dir.toPath());
		Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
