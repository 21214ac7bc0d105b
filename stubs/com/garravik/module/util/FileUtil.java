// Stand-in for the maker's shared utility library (com.garravik.module.util), which cannot be had: the members this product calls.
package com.garravik.module.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

	/**
	 * The path of a file as it is shown to the user: its absolute path.
	 */
	public static String getDisplayPath(File file) {
		return file.getAbsolutePath();
	}
}
