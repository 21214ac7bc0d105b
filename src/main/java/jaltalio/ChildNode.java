package jaltalio;

/**
 * A sub-entry of a diff node that is not a node of the tree (a mask, the workspace of a model, ...).
 */
public class ChildNode extends DiffNode {

	public ChildNode(BlockElement target, BlockElement base, BlockElement contrib) {
		super(target, base, contrib);
	}
}
