package jaltalio;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Finds the MATLAB installs the user named.
 */
public class MatlabInstallLocator {

	/**
	 * The folders of the matlabPaths preference that exist, in its order.
	 */
	public static Set<File> find() {
		Set<File> installs = new LinkedHashSet<>();
		for (String path : Preferences.getInstance().matlabPaths.getValue()) {
			File dir = new File(path);
			if (dir.isDirectory())
				installs.add(dir);
		}
		return installs;
	}
}
