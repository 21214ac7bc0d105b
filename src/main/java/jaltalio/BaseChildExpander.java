package jaltalio;

import java.util.List;

/**
 * The child nodes of a three-way diff node.
 */
public class BaseChildExpander extends ChildExpander {

	public BaseChildExpander(WorkspaceDiffer differ, DiffNode node) {
		super(differ, node);
	}

	@Override
	public List<? extends DiffNode> expand(Model progress) {
		return threeWay();
	}
}
