package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The outcome of a comparison: the diff tree and the differences found in it.
 */
public class DiffResult {

	private final DiffTree tree;
	private List<Difference> differences = new ArrayList<Difference>();
	private boolean autoResolve;
	private Object resolver;

	/**
	 * @param tree the diff tree; null when the whole model was filtered out
	 */
	public DiffResult(DiffTree tree) {
		this.tree = tree;
	}

	public DiffTree getTree() {
		return tree;
	}

	void add(Difference difference) {
		differences.add(difference);
	}

	/** The differences, in path order once {@link #sort()} has run. */
	public List<Difference> getDifferences() {
		return differences;
	}

	/** The number of conflicts (both sides changed one thing differently). */
	public int getConflictCount() {
		int n = 0;
		for (Difference d : differences) {
			if (d.isConflict()) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Whether the differences that are not conflicts are taken as resolved when the result is finished.
	 */
	public void setAutoResolve(boolean autoResolve) {
		this.autoResolve = autoResolve;
	}

	public void sort() {
		Collections.sort(differences, Comparator.comparing(Difference::getPath)
				.thenComparing(d -> d.getAttribute() == null ? "" : d.getAttribute()));
	}

	/**
	 * Ends the result: with auto-resolve the differences that are not conflicts are resolved; the list can no
	 * longer change.
	 */
	public void finish() {
		for (Difference d : differences) {
			d.resolved = autoResolve && !d.isConflict();
		}
		differences = Collections.unmodifiableList(differences);
	}

	/** What applies the chosen resolutions to the target in a merge. */
	public Object getResolver() {
		return resolver;
	}

	public void setResolver(Object resolver) {
		this.resolver = resolver;
	}

	/**
	 * One difference: an element added or deleted, or an attribute changed, on the target and/or the contributor
	 * side compared with the base (in two-way mode the base is the target, so only the contributor side changes).
	 */
	public static class Difference {

		private final DiffNode node;
		private final String path;
		private final ThreeWayEntry entry;
		private final ChangeKind targetChange;
		private final ChangeKind contribChange;
		private final boolean conflict;
		boolean resolved;

		Difference(DiffNode node, String path, ThreeWayEntry entry, ChangeKind targetChange,
				ChangeKind contribChange, boolean conflict) {
			this.node = node;
			this.path = path;
			this.entry = entry;
			this.targetChange = targetChange;
			this.contribChange = contribChange;
			this.conflict = conflict;
		}

		public DiffNode getNode() {
			return node;
		}

		/** The element's path: the names of the nodes from the root. */
		public String getPath() {
			return path;
		}

		/** The attribute's triple, or null for an element added or deleted. */
		public ThreeWayEntry getEntry() {
			return entry;
		}

		public String getAttribute() {
			return entry == null ? null : entry.getAttribute();
		}

		public ChangeKind getTargetChange() {
			return targetChange;
		}

		public ChangeKind getContribChange() {
			return contribChange;
		}

		public boolean isConflict() {
			return conflict;
		}

		public boolean isResolved() {
			return resolved;
		}

		/**
		 * One line: the changes (target, contributor), the path, the attribute and its target, base and
		 * contributor values, tab-separated; "-" where there is none.
		 */
		@Override
		public String toString() {
			return (conflict ? "CONFLICT" : targetChange + "/" + contribChange) + "\t" + path + "\t"
					+ (entry == null ? "-" : getAttribute() + "\t" + text(entry.getTargetParam()) + "\t"
							+ text(entry.getBaseParam()) + "\t" + text(entry.getContribParam()));
		}

		private static String text(ConfigParam p) {
			return p == null ? "-" : p.getValue().asText();
		}
	}
}
