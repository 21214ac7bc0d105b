// Stand-in for the maker's shared utility library (com.garravik.module.util), which cannot be had: the members this product calls.
package com.garravik.module.util;

import java.io.File;

/**
 * Path text helpers.
 */
public class PathUtils {

	/**
	 * The absolute path of a file as text.
	 */
	public static String pathOf(File file) {
		return file.getAbsolutePath();
	}

	/**
	 * A file name without its extension: "model.mdl" gives "model".
	 */
	public static String stripExtension(String name) {
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
