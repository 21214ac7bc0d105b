package jaltalio;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The one-to-one alignment of the elements of two models: each element has at most one partner on the other side.
 */
public class Matcher2 {

	private final Map<BlockElement, AlignmentPair> lefts = new IdentityHashMap<BlockElement, AlignmentPair>();
	private final Map<BlockElement, AlignmentPair> rights = new IdentityHashMap<BlockElement, AlignmentPair>();
	private final List<AlignmentPair> pairs = new ArrayList<AlignmentPair>();
	private boolean composed;

	/**
	 * Records a pair; a pair whose elements already have partners is not recorded.
	 *
	 * @return whether the pair was recorded
	 */
	boolean add(AlignmentPair pair) {
		if (lefts.containsKey(pair.getLeft()) || rights.containsKey(pair.getRight())) {
			return false;
		}
		lefts.put(pair.getLeft(), pair);
		rights.put(pair.getRight(), pair);
		pairs.add(pair);
		return true;
	}

	public boolean isAligned(BlockElement element, Side side) {
		return getAlignment(element, side) != null;
	}

	public AlignmentPair getAlignment(BlockElement element, Side side) {
		return (side == Side.LEFT ? lefts : rights).get(element);
	}

	/**
	 * @return the partner of an element on the other side, or null
	 */
	public BlockElement partnerOf(BlockElement element, Side side) {
		AlignmentPair pair = getAlignment(element, side);
		return pair == null ? null : (side == Side.LEFT ? pair.getRight() : pair.getLeft());
	}

	public boolean areAligned(BlockElement left, BlockElement right) {
		return left != null && right != null && lefts.get(left) != null && lefts.get(left).getRight() == right;
	}

	/** Whether any pair has been recorded. */
	public boolean isEmpty() {
		return pairs.isEmpty();
	}

	/** Whether this matcher holds pairs composed through a base model. */
	public boolean isComposed() {
		return composed;
	}

	void setComposed() {
		composed = true;
	}

	/** The pairs in the order they were recorded. */
	public List<AlignmentPair> getPairs() {
		return pairs;
	}
}
