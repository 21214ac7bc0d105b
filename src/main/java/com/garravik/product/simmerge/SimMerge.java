package com.garravik.product.simmerge;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;
import java.util.function.IntConsumer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import jaltalio.MatlabConnection;
import jaltalio.MergeModeDialog;
import jaltalio.ModelRole;

/**
 * The program: its name, version and install folder.
 */
public class SimMerge {
	private static final Logger log = LoggerFactory.getLogger(SimMerge.class);

	/** The system property that names the install folder. */
	public static final String INSTALL_DIR_PROPERTY = "com.jaltalio.installdir";

	private static final String PRODUCT_NAME = "SimMerge";
	private static final String VERSION = "1.0";

	/** What {@link #exit(int)} runs; tests put a handler here that does not end the JVM. */
	public static IntConsumer exitHandler = System::exit;

	private static JFrame mainWindow;

	/**
	 * Starts the program: opens the start window with the models named on the command line, in the order base,
	 * left (target), right (contributor), output. A missing or empty argument leaves its row empty. The start
	 * window asks the licence which modes it may offer.
	 */
	public static void main(String[] args) {
		final String[] paths = Arrays.copyOf(args, 4);
		log.info(PRODUCT_NAME + " " + VERSION + ", installed in " + getInstallDir());
		SwingUtilities.invokeLater(() -> {
			final ModelRole[] roles = {ModelRole.Base, ModelRole.Left, ModelRole.Right, ModelRole.Output};
			for (int i = 0; i < paths.length; i++) {
				if (paths[i] != null && paths[i].isEmpty()) {
					paths[i] = null;
				}
			}
			final MergeModeDialog dialog = new MergeModeDialog(paths[0], paths[1], paths[2], paths[3]);
			for (int i = 0; i < roles.length; i++) {
				if (paths[i] != null) {
					dialog.setModelPath(roles[i], paths[i]);
				}
			}
			dialog.setVisible(true);
		});
	}

	/**
	 * Keeps the program's main window.
	 */
	public static void setMainWindow(JFrame window) {
		mainWindow = window;
	}

	/**
	 * Before the program ends: closes the models it opened in MATLAB, asking whether to save each changed one, and
	 * disconnects MATLAB.
	 *
	 * @return false when the user cancelled, and MATLAB stays connected
	 */
	public static boolean closeMatlab(Component parent) {
		if (!MatlabConnection.closeOpenSystems(parent)) {
			return false;
		}
		MatlabConnection.disconnect();
		return true;
	}

	/**
	 * Ends the program with the given exit status.
	 */
	public static void exit(int status) {
		exitHandler.accept(status);
	}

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
