/*
 * The two workspace kinds, base and model, matching the two workspace leaf elements.
 */
package jaltalio;

public enum WorkspaceType {
    BASE_WORKSPACE, MODEL_WORKSPACE
}
