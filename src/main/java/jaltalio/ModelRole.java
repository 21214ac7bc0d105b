package jaltalio;

/**
 * The rows of the start window: Left is the target model, Right the contributor, Base the common
 * ancestor and Output the file a merge is saved to.
 */
public enum ModelRole {
	Left, Right, Base, Output
}
