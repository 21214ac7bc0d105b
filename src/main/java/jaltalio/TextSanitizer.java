package jaltalio;

/**
 * Makes model text fit for one line of display.
 */
public final class TextSanitizer {
	private TextSanitizer() {
	}

	/** Turns control characters (line breaks, tabs, ...) into blanks. */
	public static String sanitize(String text) {
		StringBuilder b = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			b.append(Character.isISOControl(c) ? ' ' : c);
		}
		return b.toString();
	}
}
