package jaltalio;

/**
 * Two elements, one of each side, that stand for the same thing.
 */
public class AlignmentPair {

	private final BlockElement left;
	private final BlockElement right;

	public AlignmentPair(BlockElement left, BlockElement right) {
		this.left = left;
		this.right = right;
	}

	/** Records this pair in the matcher. */
	public void setMatcher(Matcher2 matcher) {
		matcher.add(this);
	}

	public BlockElement getLeft() {
		return left;
	}

	public BlockElement getRight() {
		return right;
	}

	/** Same as {@link #getLeft()}. */
	public BlockElement getFirst() {
		return left;
	}

	/** Same as {@link #getRight()}. */
	public BlockElement getSecond() {
		return right;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof AlignmentPair && ((AlignmentPair) obj).left == left && ((AlignmentPair) obj).right == right;
	}

	@Override
	public int hashCode() {
		return 31 * java.lang.System.identityHashCode(left) + java.lang.System.identityHashCode(right);
	}
}
