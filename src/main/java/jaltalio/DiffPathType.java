package jaltalio;

/**
 * Whether a workspace source is a file or MATLAB commands.
 */
public enum DiffPathType {
	File, Commands
}
