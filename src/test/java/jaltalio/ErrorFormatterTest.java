/*
 * Tests that ErrorFormatter splits model text into tokens while reading one line ahead, and that
 * its errors name the line where the problem lies. Each test feeds it a string through a
 * BufferedReader, so the exact text and line numbers are under the test's control.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

class ErrorFormatterTest {

	/**
	 * Builds a tokenizer over in-memory text, which the constructor takes as a BufferedReader.
	 */
	private static ErrorFormatter lexer(String text) throws Exception {
		return new ErrorFormatter(new BufferedReader(new StringReader(text)));
	}

	/**
	 * Drains every token so that any tokenizing error is thrown as a TokenizeException.
	 * hasMoreTokens is checked first because nextToken past the end also throws.
	 */
	private static void readAll(String text) throws Exception {
		ErrorFormatter f = lexer(text);
		while (f.hasMoreTokens()) {
			f.nextToken();
		}
	}

	@Test
	void splitsMdlTextIntoTokensAndLooksAheadOneLine() throws Exception {
		ErrorFormatter f = lexer("# comment\nBlock {\n  Name \"a \\\"b\\\"\"\n  \"c\"\n  Ports []\n"
				+ "  Points [10, 20; 30, 40]\n}\n");
		assertEquals("Block", ((NumericToken) f.nextToken()).getIdentifier());
		assertEquals(2, f.getTokenLine());
		assertEquals(2, f.getCurrentLine());
		assertTrue(f.nextToken().matches('{'));
		assertEquals(3, f.getCurrentLine());
		f.nextToken();
		AttributeValue name = f.nextToken();
		assertEquals("\"a \\\"b\\\"c\"", name.format());
		assertEquals("a \"b\"c", name.toDisplayString());
		assertEquals(3, f.getTokenLine());
		assertEquals(5, f.getCurrentLine());
		f.nextToken();
		assertEquals("[]", f.nextToken().format());
		f.nextToken();
		assertEquals("[10, 20; 30, 40]", f.nextToken().format());
		assertTrue(f.nextToken().matches('}'));
		assertFalse(f.hasMoreTokens());
		assertEquals(-1, f.getCurrentLine());
		TokenizeException end = assertThrows(TokenizeException.class, f::nextToken);
		assertTrue(end.getMessage().startsWith("Line 7,"), end.getMessage());
	}

	@Test
	void cutOffStringsAndListsAreErrorsNamingTheirLine() {
		TokenizeException string = assertThrows(TokenizeException.class, () -> readAll("A 1\nName \"abc\nB 2\n"));
		assertTrue(string.getMessage().startsWith("Line 2,"), string.getMessage());
		TokenizeException list = assertThrows(TokenizeException.class, () -> readAll("A 1\nPosition [1, 2\n"));
		assertTrue(list.getMessage().startsWith("Line 2,"), list.getMessage());
	}
}
