package jaltalio;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Makes the sub-entries of a diff node: the entries of its versions that are not children in the tree (the
 * workspaces of a model, ...), grouped through the alignments.
 */
public abstract class ChildResolver extends ChildExpander {

	protected ChildResolver(WorkspaceDiffer differ, ExpandableNode node) {
		super(differ, node);
	}

	@Override
	protected Collection children(BlockElement element) {
		Collection entries = new ArrayList(element.getChildEntries());
		for (Object child : element.getChildren()) {
			entries.removeIf(e -> e == child);
		}
		return entries;
	}

	@Override
	protected DiffNode create(BlockElement target, BlockElement base, BlockElement contrib) {
		return new ChildNode(target, base, contrib);
	}
}
