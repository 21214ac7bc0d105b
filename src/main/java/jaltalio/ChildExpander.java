package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the child nodes of a diff node: the children of its three versions, grouped through the alignments.
 */
public abstract class ChildExpander {

	protected final WorkspaceDiffer differ;
	protected final ExpandableNode node;

	protected ChildExpander(WorkspaceDiffer differ, ExpandableNode node) {
		this.differ = differ;
		this.node = node;
	}

	public abstract List<? extends DiffNode> expand(Model progress);

	/** The children of one version that become nodes. */
	protected Collection children(BlockElement element) {
		return element.getChildren();
	}

	protected DiffNode create(BlockElement target, BlockElement base, BlockElement contrib) {
		return new DiffNode(target, base, contrib);
	}

	/**
	 * Three-way: each base child with its target and contributor partners, then the target children not in the
	 * base with their contributor partners, then the contributor children left.
	 */
	protected List<DiffNode> threeWay() {
		List<BlockElement> targets = members(node.getTargetNode());
		List<BlockElement> contribs = members(node.getContribNode());
		Map<BlockElement, Boolean> taken = new IdentityHashMap<BlockElement, Boolean>();
		List<DiffNode> result = new ArrayList<DiffNode>();
		for (BlockElement base : members(node.getBaseNode())) {
			BlockElement target = take(targets, taken, differ.baseTargetMatcher.partnerOf(base, Side.LEFT));
			BlockElement contrib = take(contribs, taken, differ.baseContribMatcher.partnerOf(base, Side.LEFT));
			result.add(create(target, base, contrib));
		}
		addRest(result, targets, contribs, taken, false);
		return result;
	}

	/**
	 * Two-way: the base is the target.
	 */
	protected List<DiffNode> twoWay() {
		List<DiffNode> result = new ArrayList<DiffNode>();
		addRest(result, members(node.getTargetNode()), members(node.getContribNode()),
				new IdentityHashMap<BlockElement, Boolean>(), true);
		return result;
	}

	private void addRest(List<DiffNode> result, List<BlockElement> targets, List<BlockElement> contribs,
			Map<BlockElement, Boolean> taken, boolean baseIsTarget) {
		for (BlockElement target : targets) {
			if (!taken.containsKey(target)) {
				BlockElement contrib = take(contribs, taken, differ.targetContribMatcher.partnerOf(target, Side.LEFT));
				result.add(create(target, baseIsTarget ? target : null, contrib));
			}
		}
		for (BlockElement contrib : contribs) {
			if (!taken.containsKey(contrib)) {
				result.add(create(null, null, contrib));
			}
		}
	}

	private List<BlockElement> members(BlockElement element) {
		return element == null ? Collections.<BlockElement>emptyList() : new ArrayList<BlockElement>(children(element));
	}

	/** Takes a partner if it is one of the given children and not taken yet. */
	private static BlockElement take(List<BlockElement> members, Map<BlockElement, Boolean> taken, BlockElement partner) {
		if (partner == null || taken.containsKey(partner) || !containsSame(members, partner)) {
			return null;
		}
		taken.put(partner, Boolean.TRUE);
		return partner;
	}

	private static boolean containsSame(List<BlockElement> members, BlockElement element) {
		for (BlockElement m : members) {
			if (m == element) {
				return true;
			}
		}
		return false;
	}
}
