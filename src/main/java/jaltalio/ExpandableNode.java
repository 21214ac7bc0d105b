package jaltalio;

import java.util.List;

/**
 * An element of the compared models in its three versions (target, base, contributor; absent ones are null), with
 * its attribute triples and the sub-entries that are not nodes of the tree.
 */
public interface ExpandableNode {

	BlockElement getTargetNode();

	BlockElement getBaseNode();

	BlockElement getContribNode();

	/** @param children the attribute triples ({@link ThreeWayEntry}) in name order */
	void setChildren(List children);

	/** @param entries the sub-entries ({@link ChildNode}) */
	void setEntries(List entries);
}
