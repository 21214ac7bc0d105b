/*
 * Represents a cell array value. The constructor builds the text form once by joining each cell's
 * asString with a comma and a space inside braces. Equality and hashing compare the cells element
 * by element.
 */
package jaltalio;

import java.util.Arrays;

/**
 * A cell array value, holding its elements and their {@code {a, b, ...}} text form.
 */
public class CellArray extends SfPosition
{
	private final SfPosition[] cells;
	private final String text;
	/**
	 * Cached on first use; 0 marks "not yet computed", so an array whose real hash is 0 recomputes
	 * it on every call.
	 */
	private int hash = 0;

	public CellArray(String name, SfPosition[] cells)
	{
		super(name);
		if (cells == null)
			throw new IllegalArgumentException("values cannot be null");
		this.cells = cells;
		StringBuilder buf = new StringBuilder();
		buf.append('{');
		// Example: two cells whose asString values are 1 and 2 give {1, 2}, and no cells give {}.
		if (cells.length > 0) {
			buf.append(cells[0].asString());
			for (int x = 1; x < cells.length; ++x) {
				buf.append(", ");
				buf.append(cells[x].asString());
			}
		}
		buf.append('}');
		this.text = buf.toString();
	}

	public int size()
	{
		return cells.length;
	}

	public SfPosition get(int n)
	{
		return cells[n];
	}

	public String asString()
	{
		return text;
	}

	public boolean equals(Object o)
	{
		if (o instanceof CellArray)
			return Arrays.equals(cells, ((CellArray)o).cells);
		else return false;
	}

	public int hashCode()
	{
		if (hash == 0)
			hash = Arrays.hashCode(cells);
		return hash;
	}

	public String toString()
	{
		StringBuilder buf = new StringBuilder("<CELLARRAY:{");
		if (cells.length > 0) {
			buf.append(cells[0]);
			for (int x = 1; x < cells.length; ++x) {
				buf.append(", ");
				buf.append(cells[x]);
			}
		}
		buf.append("}>");
		return buf.toString();
	}
	
	
}
