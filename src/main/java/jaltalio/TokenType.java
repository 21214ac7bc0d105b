package jaltalio;

/**
 * Kinds of {@link Token} in the text of a MATLAB value.
 */
public enum TokenType {
	LPAREN, RPAREN, LBRACE, RBRACE, LBRACKET, RBRACKET, STRING, LITERAL, COMMA, SEMICOLON
}
