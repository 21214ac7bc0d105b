package jaltalio;

/**
 * A double-quoted string of a model file. {@link #format()} gives the text as written, quotes and backslash escapes
 * included; {@link #toDisplayString()} gives its content.
 */
public class ExpressionToken implements AttributeValue {
	private final String raw;

	public ExpressionToken(String raw) {
		this.raw = raw;
	}

	@Override
	public boolean matches(int info) {
		return false;
	}

	@Override
	public String format() {
		return raw;
	}

	@Override
	public String toDisplayString() {
		String s = raw;
		if (s.length() >= 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"') {
			s = s.substring(1, s.length() - 1);
		}
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				b.append(n == 'n' ? '\n' : n == 't' ? '\t' : n);
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	@Override
	public String toString() {
		return raw;
	}
}
