/*
 * Scores transitions with no end check, for parentless transitions. The two must be of the same
 * type, and the score is 0.85 of combined label and position similarity plus 0.15 of attribute
 * similarity.
 */
package jaltalio;

class TransitionComparator extends TransitionBaseComparator implements SimilarityMeasure {
	
	final ChartComparator chart;
	
	public TransitionComparator(ChartComparator chart, Matcher2 matcher) {
		super(matcher);
		this.chart = chart;
	}
	
	@Override
	public float compare(BlockElement left, BlockElement right) {
		Transition lset = (Transition) left;
		Transition rset = (Transition) right;
		if (!sameType(lset, rset))
			return 0.0f;
		float labelSimilarity = compareLabels(lset, rset);
		float positionSimilarity = comparePositions(lset, rset);
		float attrSimilarity = similarity(left, right);
		float result = ScoreCombiner.combine(labelSimilarity, positionSimilarity);
		// Example: combined 1 and attributes 0 give 0.85, which clears ChartComparator's 0.8
		// threshold.
		result = 0.85f*result + 0.15f*attrSimilarity;
		return result;
	}
	
}
