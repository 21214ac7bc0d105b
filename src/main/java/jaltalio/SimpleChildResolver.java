package jaltalio;

import java.util.List;

/**
 * The sub-entries of a two-way diff node.
 */
public class SimpleChildResolver extends ChildResolver {

	public SimpleChildResolver(WorkspaceDiffer differ, ExpandableNode node) {
		super(differ, node);
	}

	@Override
	public List<? extends DiffNode> expand(Model progress) {
		return twoWay();
	}
}
