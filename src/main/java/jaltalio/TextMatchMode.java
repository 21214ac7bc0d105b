package jaltalio;

/**
 * How two texts are compared by {@link TextSimilarity}.
 */
enum TextMatchMode {
	/** A graded score by edit distance. */
	CLOSE
}
