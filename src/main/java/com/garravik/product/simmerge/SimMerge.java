package com.garravik.product.simmerge;

import java.io.File;

/**
 * The program: its name, version and install folder.
 */
public class SimMerge {

	/** The system property that names the install folder. */
	public static final String INSTALL_DIR_PROPERTY = "com.jaltalio.installdir";

	private static final String PRODUCT_NAME = "SimMerge";
	private static final String VERSION = "1.0";

	/**
	 * The folder the program is installed in (help pages, MATLAB helper scripts), from the system property
	 * {@value #INSTALL_DIR_PROPERTY}; the working folder when it is not set.
	 */
	public static File getInstallDir() {
		String dir = System.getProperty(INSTALL_DIR_PROPERTY, "");
		return new File(dir.isEmpty() ? "." : dir).getAbsoluteFile();
	}

	public static String getProductName() {
		return PRODUCT_NAME;
	}

	public static Object getVersion() {
		return VERSION;
	}
}
