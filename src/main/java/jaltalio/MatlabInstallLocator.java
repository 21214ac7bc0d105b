package jaltalio;

import java.io.File;
import java.util.Iterator;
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

	/**
	 * The first of the installs: the one the program connects to.
	 *
	 * @throws MatlabPathException (with no path) when none of the folders exists
	 */
	public static File first() {
		Iterator<File> installs = find().iterator();
		if (!installs.hasNext())
			throw new MatlabPathException(null);
		return installs.next();
	}
}
