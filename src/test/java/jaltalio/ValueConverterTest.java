/*
 * Checks that DateConverter turns a date text into a value and back unchanged, and that
 * EnumWrapper parses and formats constants by their exact names, giving null for a name in another
 * case.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ValueConverterTest {

	@Test
	void datesAndEnumNamesGoToTextAndBack() {
		ValueConverter dates = new DateConverter();
		assertEquals("2023-04-28", dates.formatValue(dates.parseValue("2023-04-28")));

		ValueConverter severities = EnumWrapper.of(Severity.class);
		assertEquals(Severity.WARNING, severities.parseValue("WARNING"));
		assertEquals("ERROR", severities.formatValue(Severity.ERROR));
		assertNull(severities.parseValue("warning"));
	}
}
