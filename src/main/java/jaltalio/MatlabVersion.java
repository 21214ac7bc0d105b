package jaltalio;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A MATLAB version number, major.minor (7.5 is R2007b, 8.0 is R2012b).
 */
public class MatlabVersion implements Comparable<MatlabVersion> {

	private static final Pattern VERSION = Pattern.compile("\\s*(\\d+)\\.(\\d+).*", Pattern.DOTALL);

	private final int major;
	private final int minor;

	public MatlabVersion(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	/**
	 * Reads the version from MATLAB's version text ("9.14.0.2206163 (R2023a)").
	 *
	 * @return the version, or null if the text does not start with one
	 */
	public static MatlabVersion parse(String text) {
		Matcher m = VERSION.matcher(text);
		if (!m.matches())
			return null;
		return new MatlabVersion(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
	}

	@Override
	public int compareTo(MatlabVersion other) {
		if (major != other.major)
			return Integer.compare(major, other.major);
		return Integer.compare(minor, other.minor);
	}

	/**
	 * Same as {@link #compareTo(MatlabVersion)}.
	 */
	public int compare(MatlabVersion other) {
		return compareTo(other);
	}

	@Override
	public String toString() {
		return major + "." + minor;
	}
}
