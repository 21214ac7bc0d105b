package jaltalio;

/**
 * The outcome of a merge action.
 */
public enum ExecutionStatus {
	NOT_EXECUTED, EXECUTED_OK, EXECUTED_WITH_WARN, EXECUTED_WITH_ERROR
}
