package jaltalio;

/**
 * A null result means the prompt was dismissed; promptSaveSystem treats it as CANCEL.
 */
public abstract class SystemPromptHandler {

	/**
	 * Abstract method to prompt the user with a dialog to determine
	 * the action to take.
	 *
	 * @param action action to perform
	 * @param model model the action references
	 * @return result indicating action to perform
	 */
	public abstract PromptResult prompt(SystemAction action, Object model);

}
