// Stand-in for the maker's shared utility library (com.garravik.module.util), which cannot be had: the members this product calls.
package com.garravik.module.util;

/**
 * Time helpers.
 */
public class TimeUtilities {

	/**
	 * A duration in milliseconds as minutes, seconds and milliseconds: 61234 gives "1:01.234".
	 */
	public static String formatDuration(long millis) {
		return String.format("%d:%02d.%03d", millis / 60000, millis / 1000 % 60, millis % 1000);
	}
}
