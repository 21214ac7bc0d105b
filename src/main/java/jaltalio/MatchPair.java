/*
 * Holds a matched left and right element, compared by identity so that hashed sets such as
 * MatchResult's treat two pairs as equal only when both sides are the same objects.
 */
package jaltalio;

/**
 * A left and a right element matched by a comparator.
 */
public class MatchPair {

	private final BlockElement left;
	private final BlockElement right;

	public MatchPair(BlockElement left, BlockElement right) {
		this.left = left;
		this.right = right;
	}

	public MatchPair(AlignmentPair pair) {
		this(pair.getLeft(), pair.getRight());
	}

	public BlockElement getLeft() {
		return left;
	}

	public BlockElement getRight() {
		return right;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof MatchPair && ((MatchPair) obj).left == left && ((MatchPair) obj).right == right;
	}

	@Override
	public int hashCode() {
		// Uses only identity hashes, which keeps it consistent with equals.
		return 31 * java.lang.System.identityHashCode(left) + java.lang.System.identityHashCode(right);
	}
}
