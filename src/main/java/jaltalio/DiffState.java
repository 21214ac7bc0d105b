package jaltalio;

/**
 * How a cell of a side-by-side table differs from its counterpart.
 */
public enum DiffState {
	UNCHANGED,
	CHANGED,
	ADDED,
	DELETED
}
