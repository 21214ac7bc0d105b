package jaltalio;

/**
 * One token of the text of a MATLAB value, with where it stands in that text.
 */
public class Token {

	private final TokenType type;
	private final String text;
	/** Offset of the first character and offset after the last one, quotes included. */
	final int start;
	final int end;

	public Token(TokenType type, String text, int start, int end) {
		this.type = type;
		this.text = text;
		this.start = start;
		this.end = end;
	}

	public TokenType getType() {
		return type;
	}

	/**
	 * The token's text; for a string its content without the quotes, a doubled quote read as one.
	 */
	public String getText() {
		return text;
	}

	public String toString() {
		return type + " " + text;
	}
}
