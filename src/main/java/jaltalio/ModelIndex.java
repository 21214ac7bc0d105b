package jaltalio;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The pairing of the compared models' elements: for an element of the contributor model, its counterpart in the
 * target model, as the comparison matched them.
 */
public class ModelIndex {

	private final Map<BlockElement, BlockElement> targets = new IdentityHashMap<>();

	/** Records that the contributor element matches the target element. */
	public void put(BlockElement contributor, BlockElement target) {
		targets.put(contributor, target);
	}

	/** Forgets every pairing. */
	public void clear() {
		targets.clear();
	}

	/** The index node of a contributor element. */
	public Entry lookup(BlockElement element) {
		return new Entry(element);
	}

	/** A node of the index: a contributor element, or the pair it forms with its counterpart. */
	public class Entry {
		private final BlockElement element;

		Entry(BlockElement element) {
			this.element = element;
		}

		/** The node that pairs the element with its target counterpart. */
		public Entry getParent() {
			return new Entry(element);
		}

		/** The element's counterpart in the target, or null when it has none. */
		public BlockElement getTargetElement() {
			return targets.get(element);
		}
	}
}
