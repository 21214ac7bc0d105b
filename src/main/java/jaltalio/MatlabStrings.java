package jaltalio;

import java.io.File;

/**
 * Text in MATLAB's forms: string literals, truth values and model names.
 */
public class MatlabStrings {

	/**
	 * The name of the model a file holds: its name without the extension.
	 */
	public static String modelName(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/**
	 * Whether a MATLAB value given as text is true ("1" or "true").
	 */
	public static boolean isTrue(String value) {
		return value != null && (value.trim().equals("1") || value.trim().equalsIgnoreCase("true"));
	}

	/**
	 * A MATLAB string literal of the text, quotes doubled.
	 */
	public static String quote(String text) {
		return "'" + text.replace("'", "''") + "'";
	}

	/**
	 * Same as {@link #quote(String)}.
	 */
	public static String escape(String text) {
		return quote(text);
	}
}
