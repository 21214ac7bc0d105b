package jaltalio;

/**
 * A quoted string of a model file. format() gives it as written, quotes and backslash escapes included, for example
 * {@code "a \"b\""}; toDisplayString() gives its content, {@code a "b"}.
 */
public class ExpressionToken implements AttributeValue {

	private final String text;

	public ExpressionToken(String text) {
		this.text = text;
	}

	/**
	 * A string matches no character.
	 */
	@Override
	public boolean matches(int codePoint) {
		return false;
	}

	@Override
	public String format() {
		return text;
	}

	/**
	 * The content between the quotes, with \n, \t and \r read as line end, tab and return, and any other escaped
	 * character as itself.
	 */
	@Override
	public String toDisplayString() {
		int begin = text.startsWith("\"") ? 1 : 0;
		int end = text.length() > begin && text.endsWith("\"") ? text.length() - 1 : text.length();
		StringBuilder sb = new StringBuilder(end - begin);
		for (int i = begin; i < end; i++) {
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < end) {
				c = text.charAt(++i);
				if (c == 'n') {
					c = '\n';
				} else if (c == 't') {
					c = '\t';
				} else if (c == 'r') {
					c = '\r';
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	public String toString() {
		return text;
	}
}
