package jaltalio;

/**
 * What a merge action does to the target model.
 */
public enum ActionType {
	/** Adds an element of the contributor model to the target model. */
	COPY_TO_TARGET,
	/** Removes an element from the target model. */
	DELETE_FROM_TARGET
}
