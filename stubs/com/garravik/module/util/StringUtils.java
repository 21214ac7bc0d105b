// Stand-in for the maker's shared utility library (com.garravik.module.util), which cannot be had: the members this product calls.
package com.garravik.module.util;

/**
 * String helpers.
 */
public class StringUtils {

	/**
	 * Joins the parts with the separator between them.
	 */
	public static String join(String[] parts, String separator) {
		return String.join(separator, parts);
	}
}
