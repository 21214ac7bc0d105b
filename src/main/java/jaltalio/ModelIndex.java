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

	/** The entry of a contributor element. */
	public Entry lookup(BlockElement element) {
		return new Entry(element);
	}

	/** A contributor element and what the index knows of it. */
	public class Entry {
		private final BlockElement element;

		Entry(BlockElement element) {
			this.element = element;
		}

		/** The entry of the element's parent. */
		public Entry getParent() {
			return new Entry(element.getParent());
		}

		/** The element's counterpart in the target, or null when it has none. */
		public BlockElement getTargetElement() {
			return element == null ? null : targets.get(element);
		}
	}
}
