package jaltalio;

import java.util.List;

/**
 * The sub-entries of a three-way diff node.
 */
public class BaseChildResolver extends ChildResolver {

	public BaseChildResolver(WorkspaceDiffer differ, ExpandableNode node) {
		super(differ, node);
	}

	@Override
	public List<? extends DiffNode> expand(Model progress) {
		return threeWay();
	}
}
