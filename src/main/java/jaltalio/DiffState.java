package jaltalio;

/**
 * How a cell of one side of a {@link MatrixPair} compares with the other side.
 */
public enum DiffState {
	/** Same text on both sides. */
	UNCHANGED,
	/** The other side has the row, but this cell's text differs or its column is missing there. */
	CHANGED,
	/** The row is only on the right side. */
	ADDED,
	/** The row is only on the left side. */
	DELETED
}
