// Stand-in for the maker's platform library (com.garravik.module.platform), which cannot be had: the members this product calls.
package com.garravik.module.platform;

/**
 * The platform the program runs on.
 */
public class Platform {

	/**
	 * True on a platform that only the multiplatform editions support: any but Windows.
	 */
	public static boolean isUnsupported() {
		return PlatformInfo.isNonWindows();
	}
}
