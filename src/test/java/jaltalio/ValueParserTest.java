/*
 * Parses text into values: a cell array with a doubled quote unescaped, a struct whose fields that
 * are not plain literals keep their source text, and malformed input that falls back to one plain
 * string.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ValueParserTest {

	@Test
	void parsesCellsStructsAndQuotedTextAndKeepsTheRestAsText() {
		// Comma and space both separate cells, so the text holds three: it's, 1 and the struct.
		CellArray cells = (CellArray) ValueParser.parse("{'it''s', 1 struct('x', [1 2], 'y', f(3))}").toValue();
		assertEquals(3, cells.size());
		assertEquals("it's", cells.get(0).asString());
		MapValue struct = (MapValue) cells.get(2);
		assertEquals("[1 2]", struct.getEntries().get("x").asString());
		assertEquals("f(3)", struct.getEntries().get("y").asString());

		assertTrue(ValueParser.parse("{a,,b}").toValue() instanceof StringValue);
		assertEquals("a b (", ValueParser.parse("a b (").toValue().asString());
	}
}
