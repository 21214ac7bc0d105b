package jaltalio;

/**
 * Splits the text of a MATLAB value such as {@code {'a', 1; struct('x', 2)}} into tokens: brackets, braces,
 * parentheses, commas and semicolons; single-quoted strings ('' stands for one quote); and literals, the runs of
 * other non-blank characters. Blanks separate tokens.
 */
public class Tokenizer {

	private final String text;
	private int pos;

	public Tokenizer(String text) {
		this.text = text;
	}

	/**
	 * The next token, or null at the end of the text. A string without its closing quote runs to the end of the text.
	 */
	public Token nextToken() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
		if (pos >= text.length()) {
			return null;
		}
		int start = pos;
		char c = text.charAt(pos++);
		TokenType type = typeOf(c);
		if (type != null) {
			return new Token(type, String.valueOf(c), start, pos);
		}
		if (c == '\'') {
			StringBuilder sb = new StringBuilder();
			while (pos < text.length()) {
				c = text.charAt(pos++);
				if (c == '\'') {
					if (pos < text.length() && text.charAt(pos) == '\'') {
						pos++;
					} else {
						break;
					}
				}
				sb.append(c);
			}
			return new Token(TokenType.STRING, sb.toString(), start, pos);
		}
		while (pos < text.length() && !Character.isWhitespace(text.charAt(pos)) && typeOf(text.charAt(pos)) == null
				&& text.charAt(pos) != '\'') {
			pos++;
		}
		return new Token(TokenType.LITERAL, text.substring(start, pos), start, pos);
	}

	/**
	 * The text as written from the start of one token to the end of another.
	 */
	public String textBetween(Token from, Token to) {
		return text.substring(from.start, to.end);
	}

	private static TokenType typeOf(char c) {
		switch (c) {
			case '(':
				return TokenType.LPAREN;
			case ')':
				return TokenType.RPAREN;
			case '{':
				return TokenType.LBRACE;
			case '}':
				return TokenType.RBRACE;
			case '[':
				return TokenType.LBRACKET;
			case ']':
				return TokenType.RBRACKET;
			case ',':
				return TokenType.COMMA;
			case ';':
				return TokenType.SEMICOLON;
			default:
				return null;
		}
	}
}
