package jaltalio;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

/**
 * Charsets for model files.
 */
public class CharsetUtil {

	/**
	 * The charset of that name, or null when the name is not known here.
	 */
	public static Charset lookup(String name) {
		try {
			return Charset.forName(name);
		} catch (IllegalCharsetNameException | UnsupportedCharsetException e) {
			return null;
		}
	}

	/**
	 * The charset of a model file that names none: the platform's.
	 */
	public static Charset getDefault() {
		return Charset.defaultCharset();
	}
}
