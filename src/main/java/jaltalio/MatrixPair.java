package jaltalio;

import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

/**
 * Compares two matrices of the same kind, left and right. Rows are paired by their "Name" cell
 * when both sides have that column, else by position; cells of a pair are compared by column
 * name. {@link #compute()} sets the state of every cell and flags the rows that differ.
 */
public class MatrixPair {

	private final DiffMatrix left;
	private final DiffMatrix right;
	private final Set<Integer> leftRows = new TreeSet<Integer>();
	private final Set<Integer> rightRows = new TreeSet<Integer>();

	public MatrixPair(DiffMatrix left, DiffMatrix right) {
		this.left = left;
		this.right = right;
	}

	public void compute() {
		leftRows.clear();
		rightRows.clear();
		int leftName = columnOf(left, "Name");
		int rightName = columnOf(right, "Name");
		boolean byName = leftName >= 0 && rightName >= 0;
		boolean[] paired = new boolean[right.getRowCount()];

		for (int l = 0; l < left.getRowCount(); l++) {
			int r = -1;
			if (byName) {
				String name = left.getRow(l).getCell(leftName).getName();
				for (int i = 0; i < right.getRowCount() && r < 0; i++) {
					if (!paired[i] && Objects.equals(name, right.getRow(i).getCell(rightName).getName()))
						r = i;
				}
			} else if (l < right.getRowCount()) {
				r = l;
			}
			if (r < 0) {
				mark(left.getRow(l), DiffState.DELETED);
				leftRows.add(l);
			} else {
				paired[r] = true;
				if (compareRows(left.getRow(l), right.getRow(r)) | compareRows(right.getRow(r), left.getRow(l))) {
					leftRows.add(l);
					rightRows.add(r);
				}
			}
		}
		for (int r = 0; r < paired.length; r++) {
			if (!paired[r]) {
				mark(right.getRow(r), DiffState.ADDED);
				rightRows.add(r);
			}
		}
	}

	/**
	 * Sets each cell of row to CHANGED when other has no cell of its column or another text there,
	 * else UNCHANGED; flags row when any cell changed.
	 */
	private static boolean compareRows(DiffRow row, DiffRow other) {
		boolean changed = false;
		for (DiffCell cell : row.getCells()) {
			DiffCell match = null;
			for (DiffCell o : other.getCells()) {
				if (o.getColumnName().equals(cell.getColumnName()))
					match = o;
			}
			boolean same = match != null && Objects.equals(cell.getName(), match.getName());
			cell.setState(same ? DiffState.UNCHANGED : DiffState.CHANGED);
			changed |= !same;
		}
		row.setFlagged(changed);
		return changed;
	}

	private static void mark(DiffRow row, DiffState state) {
		for (DiffCell cell : row.getCells())
			cell.setState(state);
		row.setFlagged(true);
	}

	private static int columnOf(DiffMatrix matrix, String name) {
		for (int i = 0; i < matrix.getColumnCount(); i++) {
			if (name.equals(matrix.getColumnName(i)))
				return i;
		}
		return -1;
	}

	/**
	 * Indexes of the left rows that differ, in ascending order; empty before {@link #compute()}.
	 */
	public Set<Integer> getLeft() {
		return leftRows;
	}

	public Set<Integer> getRight() {
		return rightRows;
	}
}
