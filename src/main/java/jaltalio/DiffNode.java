package jaltalio;

import java.util.Collections;
import java.util.List;

/**
 * A node of the diff tree: one element in its three versions.
 */
public class DiffNode implements ExpandableNode {

	private final BlockElement target;
	private final BlockElement base;
	private final BlockElement contrib;
	private List children = Collections.EMPTY_LIST;
	private List entries = Collections.EMPTY_LIST;
	private String name;

	public DiffNode(BlockElement target, BlockElement base, BlockElement contrib) {
		this.target = target;
		this.base = base;
		this.contrib = contrib;
	}

	/**
	 * Fixes the node's name, from the first version present.
	 */
	public void prepare() {
		BlockElement e = target != null ? target : (base != null ? base : contrib);
		name = e.getKindName() + " " + e.describe();
	}

	public String getName() {
		return name;
	}

	@Override
	public BlockElement getTargetNode() {
		return target;
	}

	@Override
	public BlockElement getBaseNode() {
		return base;
	}

	@Override
	public BlockElement getContribNode() {
		return contrib;
	}

	/** Same as {@link #getTargetNode()}. */
	public BlockElement getTargetRoot() {
		return target;
	}

	/** Same as {@link #getBaseNode()}. */
	public BlockElement getBaseRoot() {
		return base;
	}

	/** Same as {@link #getContribNode()}. */
	public BlockElement getContribRoot() {
		return contrib;
	}

	@Override
	public void setChildren(List children) {
		this.children = children;
		for (ThreeWayEntry entry : (List<ThreeWayEntry>) children) {
			entry.setSource(this);
		}
	}

	/** The attribute triples. */
	public List<ThreeWayEntry> getChildren() {
		return children;
	}

	/** Same as {@link #getChildren()}. */
	public List<WorkspaceItem> getItems() {
		return children;
	}

	@Override
	public void setEntries(List entries) {
		this.entries = entries;
	}

	/** The sub-entries. */
	public List<ChildNode> getEntries() {
		return entries;
	}

	@Override
	public String toString() {
		return name;
	}
}
