/*
 * Answers to a system prompt; promptSaveSystem saves only on YES and turns a null answer into
 * CANCEL.
 */
package jaltalio;

public enum PromptResult {
	YES,
	NO,
	CANCEL
}
