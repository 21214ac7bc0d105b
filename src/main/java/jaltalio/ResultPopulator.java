package jaltalio;

import com.garravik.product.simmerge.MergeSession;
import com.garravik.product.simmerge.ModelFile;

import java.util.List;

/**
 * Finds the differences in a diff tree. Each side (target, contributor) is compared with the base: an element
 * present on one and not the other is added or deleted (once, not again for what it holds); an attribute whose
 * values differ is changed. A conflict is a thing both sides changed differently, or an element one side deleted
 * while the other changed it. In two-way mode the base is the target.
 */
public class ResultPopulator {

	private final DiffResult result;

	/**
	 * The session and the model files name what was compared; the differences are found in the result's tree.
	 */
	public ResultPopulator(DiffResult result, MergeSession session, ModelFile targetFile, ModelFile contribFile,
			boolean unused) {
		this.result = result;
	}

	public void populate(Model progress) {
		if (result.getTree() != null) {
			populate(result.getTree(), null, false, false);
		}
		progress.finish();
	}

	private void populate(DiffTree tree, String parentPath, boolean skipTarget, boolean skipContrib) {
		String path = node(tree.getModel(), parentPath, skipTarget, skipContrib);
		boolean[] skip = skips(tree.getModel(), skipTarget, skipContrib);
		for (DiffTree child : tree.getChildren()) {
			populate(child, path, skip[0], skip[1]);
		}
	}

	/**
	 * Records the differences of a node and of its sub-entries.
	 *
	 * @return the node's path
	 */
	private String node(DiffNode node, String parentPath, boolean skipTarget, boolean skipContrib) {
		String path = parentPath == null ? node.getName() : parentPath + "/" + node.getName();
		BlockElement t = node.getTargetNode();
		BlockElement b = node.getBaseNode();
		BlockElement c = node.getContribNode();
		ChangeKind tk = skipTarget ? ChangeKind.NONE : presence(b, t);
		ChangeKind ck = skipContrib ? ChangeKind.NONE : presence(b, c);
		List<ThreeWayEntry> entries = node.getChildren();
		if (tk == ChangeKind.ADDED && ck == ChangeKind.ADDED) {
			result.add(new DiffResult.Difference(node, path, null, tk, ck, false));
			for (ThreeWayEntry e : entries) {
				if (!AbstractMatcher.isExactMatch(e.getTargetParam(), e.getContribParam())) {
					result.add(new DiffResult.Difference(node, path, e, ChangeKind.CHANGED, ChangeKind.CHANGED, true));
				}
			}
		} else if (tk != ChangeKind.NONE || ck != ChangeKind.NONE) {
			boolean conflict = tk == ChangeKind.DELETED && c != null && changed(entries, false)
					|| ck == ChangeKind.DELETED && t != null && changed(entries, true);
			result.add(new DiffResult.Difference(node, path, null, tk, ck, conflict));
		} else if (b != null) {
			for (ThreeWayEntry e : entries) {
				ChangeKind te = !skipTarget && t != null && differs(e.getBaseParam(), e.getTargetParam()) ? ChangeKind.CHANGED : ChangeKind.NONE;
				ChangeKind ce = !skipContrib && c != null && differs(e.getBaseParam(), e.getContribParam()) ? ChangeKind.CHANGED : ChangeKind.NONE;
				if (te != ChangeKind.NONE || ce != ChangeKind.NONE) {
					boolean conflict = te != ChangeKind.NONE && ce != ChangeKind.NONE
							&& differs(e.getTargetParam(), e.getContribParam());
					result.add(new DiffResult.Difference(node, path, e, te, ce, conflict));
				}
			}
		}
		boolean[] skip = skips(node, skipTarget, skipContrib);
		for (ChildNode entry : node.getEntries()) {
			node(entry, path, skip[0], skip[1]);
		}
		return path;
	}

	/** A side's own changes below a node are not reported again once the node is added or deleted there. */
	private static boolean[] skips(DiffNode node, boolean skipTarget, boolean skipContrib) {
		ChangeKind tk = presence(node.getBaseNode(), node.getTargetNode());
		ChangeKind ck = presence(node.getBaseNode(), node.getContribNode());
		return new boolean[] { skipTarget || tk != ChangeKind.NONE, skipContrib || ck != ChangeKind.NONE };
	}

	private static ChangeKind presence(BlockElement base, BlockElement side) {
		if (base == null) {
			return side == null ? ChangeKind.NONE : ChangeKind.ADDED;
		}
		return side == null ? ChangeKind.DELETED : ChangeKind.NONE;
	}

	/** Whether a side (target or contributor) changed any attribute of the node. */
	private static boolean changed(List<ThreeWayEntry> entries, boolean target) {
		for (ThreeWayEntry e : entries) {
			if (differs(e.getBaseParam(), target ? e.getTargetParam() : e.getContribParam())) {
				return true;
			}
		}
		return false;
	}

	private static boolean differs(ConfigParam left, ConfigParam right) {
		return !AbstractMatcher.isExactMatch(left, right);
	}
}
