// Stand-in for the maker's platform library (com.garravik.module.platform), which cannot be had: the members this product calls.
package com.garravik.module.platform;

/**
 * Facts about the operating system.
 */
public class PlatformInfo {

	public static boolean isNonWindows() {
		return !System.getProperty("os.name", "").startsWith("Windows");
	}
}
