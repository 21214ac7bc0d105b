package jaltalio;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Splits the text of an .mdl file into tokens: the braces "{" and "}" as {@link CharValue}, a double-quoted string as
 * {@link ExpressionToken} (strings that start the following lines are joined to it), a bracketed list as
 * {@link StringListValue} of its blank-separated items, and any other run of non-blank characters as
 * {@link NumericToken}. Lines whose first token starts with "#" are comments. It also formats messages that name a
 * position in the file.
 * <p>
 * The next token is always read ahead, so {@link #getCurrentLine()} is the line of the token that comes next (-1 at
 * the end of the input), while {@link #getTokenLine()} and the positions are those of the token last returned.
 */
public class ErrorFormatter {

	private final BufferedReader reader;

	/** The next character, or -1 at the end of the input. */
	private int ch;
	/** Line (1-based) and column (1-based) of {@link #ch}; offset of ch from the start of the text. */
	private int line = 1;
	private int column = 1;
	private int offset;

	/** The token read ahead, with its line and positions; null at the end of the input. */
	private AttributeValue next;
	private int nextLine = -1;
	private int nextStart;
	private int nextEnd;

	private int tokenLine;
	private int tokenStart;
	private int tokenEnd;

	/** Whether the first token has been read ahead; reading starts with the first question. */
	private boolean started;

	public ErrorFormatter(BufferedReader reader) {
		this.reader = reader;
	}

	public boolean hasMoreTokens() throws IOException, TokenizeException {
		if (!started) {
			started = true;
			ch = reader.read();
			readAhead();
		}
		return next != null;
	}

	/**
	 * The next token; at the end of the input a TokenizeException, since a key without its value or a value that is
	 * cut off is an error in the file.
	 */
	public AttributeValue nextToken() throws IOException, TokenizeException {
		if (!hasMoreTokens()) {
			throw new TokenizeException(format(tokenLine, tokenEnd, "Unexpected end of file"));
		}
		AttributeValue token = next;
		tokenLine = nextLine;
		tokenStart = nextStart;
		tokenEnd = nextEnd;
		readAhead();
		return token;
	}

	/** The line of the token last returned. */
	public int getTokenLine() {
		return tokenLine;
	}

	/** The offset in the text at which the token last returned starts. */
	public int getTokenStart() {
		return tokenStart;
	}

	/** The column of the last character of the token last returned. */
	public int getTokenEnd() {
		return tokenEnd;
	}

	/** The line of the next token, -1 when there is none. */
	public int getCurrentLine() {
		return nextLine;
	}

	public static String formatError(ErrorFormatter formatter, String message) {
		return format(formatter.getTokenLine(), formatter.getTokenEnd(), message);
	}

	public static String format(int line, int column, String message) {
		return "Line " + line + ", column " + column + ": " + message;
	}

	private void advance() throws IOException {
		if (ch == '\n') {
			line++;
			column = 1;
		} else {
			column++;
		}
		offset++;
		ch = reader.read();
	}

	/** Skips blanks and comment lines; returns whether a line end was passed. */
	private boolean skipBlanks() throws IOException {
		boolean newLine = false;
		while (ch != -1) {
			if (ch == '#') {
				while (ch != -1 && ch != '\n') {
					advance();
				}
			} else if (!Character.isWhitespace(ch)) {
				break;
			}
			if (ch == '\n') {
				newLine = true;
			}
			advance();
		}
		return newLine;
	}

	private void readAhead() throws IOException, TokenizeException {
		skipBlanks();
		if (ch == -1) {
			next = null;
			nextLine = -1;
			return;
		}
		nextLine = line;
		nextStart = offset;
		StringBuilder text = new StringBuilder();
		if (ch == '{' || ch == '}') {
			next = new CharValue(ch);
			nextEnd = column;
			advance();
		} else if (ch == '"') {
			text.append('"');
			do {
				readString(text);
				nextEnd = column - 1;
			} while (skipBlanks() && ch == '"');
			text.append('"');
			next = new ExpressionToken(text.toString());
		} else if (ch == '[') {
			advance();
			while (ch != ']') {
				if (ch == -1) {
					throw new TokenizeException(format(nextLine, column, "Missing ']'"));
				}
				text.append((char) ch);
				advance();
			}
			nextEnd = column;
			advance();
			String items = text.toString().trim();
			next = items.isEmpty() ? new StringListValue() : new StringListValue(items.split("\\s+"));
		} else {
			while (ch != -1 && !Character.isWhitespace(ch) && ch != '{' && ch != '}' && ch != '"' && ch != '[') {
				text.append((char) ch);
				nextEnd = column;
				advance();
			}
			next = new NumericToken(text.toString());
		}
	}

	/** Appends the content of the quoted string at ch, escapes kept as written, and moves past its closing quote. */
	private void readString(StringBuilder text) throws IOException, TokenizeException {
		int startLine = line;
		advance();
		while (ch != '"') {
			if (ch == -1 || ch == '\n') {
				throw new TokenizeException(format(startLine, column, "Missing '\"' at the end of a string"));
			}
			if (ch == '\\') {
				text.append('\\');
				advance();
				if (ch == -1) {
					continue;
				}
			}
			text.append((char) ch);
			advance();
		}
		advance();
	}
}
