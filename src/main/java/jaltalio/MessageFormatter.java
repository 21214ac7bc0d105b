package jaltalio;

/**
 * Formats a text of the message bundle: the name the licence classes use for {@link Messages#get}.
 */
public class MessageFormatter {

	public static String format(String key, Object... args) {
		return Messages.get(key, args);
	}
}
