/*
 * Names the action a SystemPromptHandler prompts about; ModelUtils passes only SAVE_SYSTEM.
 */
package jaltalio;

public enum SystemAction {
	CLOSE_SYSTEM,
	SAVE_SYSTEM,
}
