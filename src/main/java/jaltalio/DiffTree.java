package jaltalio;

import java.util.List;

/**
 * The diff tree: a node and the trees of its children.
 */
public class DiffTree {

	private final DiffNode node;
	private final List<DiffTree> children;

	public DiffTree(DiffNode node, List<DiffTree> children) {
		this.node = node;
		this.children = children;
	}

	/** The node at the top of this tree. */
	public DiffNode getModel() {
		return node;
	}

	public List<DiffTree> getChildren() {
		return children;
	}
}
