package jaltalio;

/**
 * Combines how alike two objects' names (or labels) are with how alike their positions are.
 */
final class ScoreCombiner {

	private ScoreCombiner() {
	}

	/**
	 * An equal name gives 0.95 + 0.05 × position; an equal position 0.9 + 0.1 × name; otherwise the score stays
	 * below 0.8.
	 */
	static float combine(float identity, float position) {
		if (identity == 1f) {
			return 0.95f + 0.05f * position;
		}
		if (position == 1f) {
			return 0.9f + 0.1f * identity;
		}
		float result = (float) Math.pow(position, 3f + (1f - identity));
		return 0.8f * (identity + (1f - identity) * result);
	}
}
