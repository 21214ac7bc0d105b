/*
 * Tests the matrices built from mask-parameter columns. Columns are put in a fixed order. Rows of
 * two matrices are paired by the Name column when there is one and by position otherwise. Each
 * cell is given a DiffState, and getLeft and getRight return the indices of flagged rows on each
 * side. Ragged columns, empty names and repeated names are rejected with messages that say which
 * column or parameter is at fault.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The mask-parameter table's matrices: MaskParser builds them from columns, MatrixPair flags what
 * differs.
 */
class MaskMatrixTest {

	/**
	 * Builds a column map from name/value pairs, where each value is a comma-separated list. split
	 * with limit -1 keeps trailing empty strings, so "a," gives two entries, the second empty,
	 * which the missing-name case needs.
	 */
	private static Map<String, List<String>> columns(String... nameValues) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		for (int i = 0; i < nameValues.length; i += 2) {
			map.put(nameValues[i], Arrays.asList(nameValues[i + 1].split(",", -1)));
		}
		return map;
	}

	/**
	 * Collects the state of each cell in a row, in column order.
	 */
	private static DiffState[] states(DiffRow row) {
		DiffState[] states = new DiffState[row.getCellCount()];
		for (int i = 0; i < states.length; i++)
			states[i] = row.getCell(i).getState();
		return states;
	}

	@Test
	void pairsRowsByNameAndFlagsWhatDiffers() throws Exception {
		DiffMatrix left = MaskParser.parse(columns("zExtra", "p,q", "Value", "1,2", "Name", "gain,offset", "Order", "1,2"));
		DiffMatrix right = MaskParser.parse(columns("Value", "2,5,0", "Name", "offset,gain,bias", "Order", "1,2,3"));
		assertEquals(4, left.getColumnCount());
		// Order, Name and Value come first in that order and zExtra after them, whatever order the
		// HashMap gives.
		assertArrayEquals(new String[] { "Order", "Name", "Value", "zExtra" },
				new String[] { left.getColumnName(0), left.getColumnName(1), left.getColumnName(2), left.getColumnName(3) });

		MatrixPair pair = new MatrixPair(left, right);
		pair.compute();

		// gain moved from 1 to 2 and its value went 1 -> 5; the right side has no zExtra column
		assertArrayEquals(new DiffState[] { DiffState.CHANGED, DiffState.UNCHANGED, DiffState.CHANGED, DiffState.CHANGED },
				states(left.getRow(0)));
		// Right row 1 is gain: Order is 2 against 1 (changed), Name is equal, and Value is 5
		// against 1 (changed).
		assertArrayEquals(new DiffState[] { DiffState.CHANGED, DiffState.UNCHANGED, DiffState.CHANGED }, states(right.getRow(1)));
		// offset is paired with right row 0: only its Order and the missing zExtra differ
		assertEquals(DiffState.UNCHANGED, left.getRow(1).getCell(2).getState());
		// Cell 3 is zExtra, which only the left side has, so it counts as changed even though the
		// row's other cells match.
		assertEquals(DiffState.CHANGED, left.getRow(1).getCell(3).getState());
		// bias is only on the right
		assertArrayEquals(new DiffState[] { DiffState.ADDED, DiffState.ADDED, DiffState.ADDED }, states(right.getRow(2)));
		// A row found only on the right is flagged as well as marked ADDED.
		assertTrue(right.getRow(2).isFlagged());
		// Both left rows differ somewhere, and all three right rows do, including the added one.
		assertEquals(Set.of(0, 1), pair.getLeft());
		assertEquals(Set.of(0, 1, 2), pair.getRight());
	}

	@Test
	void withoutNamesRowsPairByPosition() throws Exception {
		DiffMatrix left = MaskParser.parse(columns("Value", "1,2,3"));
		DiffMatrix right = MaskParser.parse(columns("Value", "1,9"));
		MatrixPair pair = new MatrixPair(left, right);
		pair.compute();
		// With no Name column, row i pairs with row i. Row 0 (1 and 1) is equal and not flagged,
		// row 1 (2 and 9) is changed, and left row 2 has no partner, so it is DELETED.
		assertEquals(DiffState.UNCHANGED, left.getRow(0).getCell(0).getState());
		assertFalse(left.getRow(0).isFlagged());
		assertEquals(DiffState.CHANGED, right.getRow(1).getCell(0).getState());
		assertEquals(DiffState.DELETED, left.getRow(2).getCell(0).getState());
		assertEquals(Set.of(1, 2), pair.getLeft());
		assertEquals(Set.of(1), pair.getRight());
	}

	@Test
	void raggedColumnsAndMissingOrRepeatedNamesDoNotParse() {
		// Name has two values and Value has one, so the message names the short column and its
		// count.
		MaskParseException e = assertThrows(MaskParseException.class, () -> MaskParser.parse(columns("Name", "a,b", "Value", "1")));
		assertTrue(e.getMessage().contains("'Value' has 1 values"), e.getMessage());
		e = assertThrows(MaskParseException.class, () -> MaskParser.parse(columns("Name", "a,", "Value", "1,2")));
		// Parameters are counted from 1, so the empty second name is reported as parameter 2.
		assertEquals("Mask parameter 2 has no name", e.getMessage());
		e = assertThrows(MaskParseException.class, () -> MaskParser.parse(columns("Name", "a,b,a")));
		assertEquals("Mask parameter name 'a' is used twice", e.getMessage());
	}
}
