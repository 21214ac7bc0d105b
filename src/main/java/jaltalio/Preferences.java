/*
 * Holds one shared set of user preferences, one Preference per field, which callers read, set and
 * listen to one by one. Each field's constructor checks its simmerge system property once, when
 * the single instance is built. A list preference given as an empty property becomes an empty
 * array; otherwise the text is split on the platform path separator.
 */
package jaltalio;

import java.io.File;

/**
 * The user's preferences, one field each. A preference can be set when the program starts with
 * {@code -Dsimmerge.<name>=value} (lists separated by the path separator).
 */
public class Preferences {

	/**
	 * Built when the class initialises, so the field initialisers read the system properties then,
	 * and a property set later does not change them.
	 */
	private static final Preferences INSTANCE = new Preferences();

	/** MATLAB installation folders to connect to. */
	public final Preference<String[]> matlabPaths = new Preference<>("matlabPaths", new String[0]);
	/**
	 * Boolean preferences turn property text into a value through Boolean.valueOf, so any text
	 * other than "true" in any letter case gives false, even where the default is TRUE.
	 */
	public final Preference<Boolean> hideDesktop = new Preference<>("hideDesktop", Boolean.TRUE);
	public final Preference<Boolean> hideSplash = new Preference<>("hideSplash", Boolean.TRUE);
	public final Preference<Boolean> sharedSession = new Preference<>("sharedSession", Boolean.FALSE);
	public final Preference<Boolean> keepEngine = new Preference<>("keepEngine", Boolean.FALSE);
	/** MATLAB command run after connecting. */
	public final Preference<String> startupCommand = new Preference<>("startupCommand", "");
	public final Preference<Boolean> hiliteColors = new Preference<>("hiliteColors", Boolean.TRUE);
	public final Preference<Boolean> showHelpPane = new Preference<>("showHelpPane", Boolean.TRUE);
	/** The last operation mode, "comparison" or "merge". */
	public final Preference<String> operationMode = new Preference<>("operationMode", "comparison");
	/**
	 * Another name for operationMode and not a second preference: both fields hold the same
	 * object, so a value set or a listener added through one is seen through the other.
	 */
	public final Preference<String> modeParam = operationMode;
	public final Preference<Boolean> autoConvertParam = new Preference<>("autoConvertParam", Boolean.FALSE);
	/**
	 * Defaults to the JVM's temporary folder as it is when the instance is built; a
	 * simmerge.backupDirParam property gives a File made from that text instead.
	 */
	public final Preference<File> backupDirParam =
			new Preference<>("backupDirParam", new File(java.lang.System.getProperty("java.io.tmpdir")));
	public final Preference<Boolean> showOwnerName = new Preference<>("showOwnerName", Boolean.FALSE);

	// Workspace sources of the target (primary) and contributor (secondary) models: a file or commands.
	public final Preference<Boolean> primary1Enabled = new Preference<>("primary1Enabled", Boolean.FALSE);
	/**
	 * Each of the six source slots has four preferences: whether it is enabled, whether it uses a
	 * file (TRUE) or commands, the file path, and the command text. Every slot starts disabled,
	 * with empty path and command text.
	 */
	public final Preference<Boolean> primary1UseFile = new Preference<>("primary1UseFile", Boolean.TRUE);
	public final Preference<String> primary1File = new Preference<>("primary1File", "");
	public final Preference<String> primary1Commands = new Preference<>("primary1Commands", "");
	public final Preference<Boolean> primary2Enabled = new Preference<>("primary2Enabled", Boolean.FALSE);
	public final Preference<Boolean> primary2UseFile = new Preference<>("primary2UseFile", Boolean.TRUE);
	public final Preference<String> primary2File = new Preference<>("primary2File", "");
	public final Preference<String> primary2Commands = new Preference<>("primary2Commands", "");
	public final Preference<Boolean> primary3Enabled = new Preference<>("primary3Enabled", Boolean.FALSE);
	public final Preference<Boolean> primary3UseFile = new Preference<>("primary3UseFile", Boolean.TRUE);
	public final Preference<String> primary3File = new Preference<>("primary3File", "");
	public final Preference<String> primary3Commands = new Preference<>("primary3Commands", "");
	public final Preference<Boolean> secondary1Enabled = new Preference<>("secondary1Enabled", Boolean.FALSE);
	public final Preference<Boolean> secondary1UseFile = new Preference<>("secondary1UseFile", Boolean.TRUE);
	public final Preference<String> secondary1File = new Preference<>("secondary1File", "");
	public final Preference<String> secondary1Commands = new Preference<>("secondary1Commands", "");
	public final Preference<Boolean> secondary2Enabled = new Preference<>("secondary2Enabled", Boolean.FALSE);
	public final Preference<Boolean> secondary2UseFile = new Preference<>("secondary2UseFile", Boolean.TRUE);
	public final Preference<String> secondary2File = new Preference<>("secondary2File", "");
	public final Preference<String> secondary2Commands = new Preference<>("secondary2Commands", "");
	public final Preference<Boolean> secondary3Enabled = new Preference<>("secondary3Enabled", Boolean.FALSE);
	public final Preference<Boolean> secondary3UseFile = new Preference<>("secondary3UseFile", Boolean.TRUE);
	public final Preference<String> secondary3File = new Preference<>("secondary3File", "");
	public final Preference<String> secondary3Commands = new Preference<>("secondary3Commands", "");

	public static Preferences getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the same single instance as getInstance.
	 */
	public static Preferences instance() {
		return getInstance();
	}
}
