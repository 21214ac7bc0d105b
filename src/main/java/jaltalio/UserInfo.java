package jaltalio;

/**
 * The user running the program.
 */
public class UserInfo {
	/** The operating-system account name. */
	public static String getUserName() {
		return java.lang.System.getProperty("user.name");
	}
}
