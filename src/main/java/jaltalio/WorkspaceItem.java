package jaltalio;

/**
 * An item shown under a node of the diff.
 */
public interface WorkspaceItem {

	/** The node the item belongs to. */
	DiffNode getSource();
}
