package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Turns the columns of a mask-parameter table into a {@link DiffMatrix}: one row per parameter,
 * one cell per column.
 */
public final class MaskParser {

	private MaskParser() {
	}

	/**
	 * @param columns column name to the list of its values, one value per parameter in parameter
	 *            order; a value may be null
	 * @return the matrix, columns ordered as Order and the displayed attributes first (see
	 *         {@link ParamUtils#isDisplayed}), any others after them by name
	 * @throws MaskParseException if a column is no list, the columns differ in length, or a parameter has no Name
	 *             or the Name of one before it
	 */
	public static DiffMatrix parse(Map columns) throws MaskParseException {
		List<String> names = new ArrayList<String>();
		List<String> others = new ArrayList<String>();
		if (columns.containsKey("Order"))
			names.add("Order");
		for (String name : ParamUtils.DISPLAYED) {
			if (columns.containsKey(name))
				names.add(name);
		}
		for (Object key : columns.keySet()) {
			if (!names.contains(key))
				others.add((String)key);
		}
		Collections.sort(others);
		names.addAll(others);

		int rowCount = -1;
		for (String name : names) {
			Object column = columns.get(name);
			if (!(column instanceof List))
				throw new MaskParseException("Mask column '" + name + "' holds no list of values");
			int size = ((List)column).size();
			if (rowCount >= 0 && size != rowCount)
				throw new MaskParseException("Mask column '" + name + "' has " + size + " values, the column '" + names.get(0)
						+ "' has " + rowCount);
			rowCount = size;
		}

		List nameColumn = (List)columns.get("Name");
		for (int i = 0; nameColumn != null && i < nameColumn.size(); i++) {
			Object name = nameColumn.get(i);
			if (name == null || name.toString().isEmpty())
				throw new MaskParseException("Mask parameter " + (i + 1) + " has no name");
			if (nameColumn.indexOf(name) < i)
				throw new MaskParseException("Mask parameter name '" + name + "' is used twice");
		}

		DiffRow[] rows = new DiffRow[Math.max(rowCount, 0)];
		for (int i = 0; i < rows.length; i++) {
			DiffCell[] cells = new DiffCell[names.size()];
			for (int c = 0; c < cells.length; c++) {
				Object value = ((List)columns.get(names.get(c))).get(i);
				cells[c] = new DiffCell(value == null ? null : value.toString(), names.get(c));
			}
			rows[i] = new DiffRow(cells, i);
		}
		return new DiffMatrix(rows);
	}
}
