package jaltalio;

/**
 * State of a model row: an enabled input, a disabled one, or the file a merge is written to.
 */
public enum RowState {
	ENABLED, DISABLED, FILE_OUTPUT
}
