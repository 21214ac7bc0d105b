package jaltalio;

/**
 * A left and a right element with their similarity score.
 */
class MatchCandidate {

	final BlockElement left;
	final BlockElement right;
	private final float similarity;

	MatchCandidate(BlockElement left, BlockElement right, float similarity) {
		this.left = left;
		this.right = right;
		this.similarity = similarity;
	}

	public float getSimilarity() {
		return similarity;
	}

	@Override
	public String toString() {
		return similarity + " " + left + " <-> " + right;
	}
}
