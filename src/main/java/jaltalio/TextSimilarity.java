package jaltalio;

/**
 * How alike two texts are, from 0 to 1.
 */
final class TextSimilarity {

	private TextSimilarity() {
	}

	static float compare(String left, String right, TextMatchMode mode) {
		return AbstractSequenceAligner.similarityOf(left, right);
	}
}
