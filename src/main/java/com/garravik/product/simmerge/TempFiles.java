package com.garravik.product.simmerge;

import java.io.File;

/**
 * Where the program keeps its temporary files.
 */
public class TempFiles {

	/**
	 * The program's folder in the system's temporary folder, made when it is missing.
	 */
	public static File getTempDirectory() {
		File dir = new File(System.getProperty("java.io.tmpdir"), SimMerge.getProductName().toLowerCase());
		dir.mkdirs();
		return dir;
	}
}
