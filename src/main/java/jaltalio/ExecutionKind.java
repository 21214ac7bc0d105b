package jaltalio;

/**
 * Why a merge action runs: the first time, or again (redo), when no new undo edit is recorded.
 */
public enum ExecutionKind {
	FIRST_TIME_EXECUTION, RE_EXECUTION
}
