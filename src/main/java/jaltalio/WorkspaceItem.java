package jaltalio;

/**
 * An item of a compared workspace that a detail dialog can show, such as one attribute of an element.
 */
public interface WorkspaceItem {
}
