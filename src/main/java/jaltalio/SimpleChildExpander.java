package jaltalio;

import java.util.List;

/**
 * The child nodes of a two-way diff node.
 */
public class SimpleChildExpander extends ChildExpander {

	public SimpleChildExpander(WorkspaceDiffer differ, DiffNode node) {
		super(differ, node);
	}

	@Override
	public List<? extends DiffNode> expand(Model progress) {
		return twoWay();
	}
}
