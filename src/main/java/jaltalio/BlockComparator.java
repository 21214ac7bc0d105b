/*
 * Scores two chart states for ChartComparator's state aligner. States of different class score 0.
 * Otherwise the name or label similarity and the position similarity are combined. For block-like
 * states, port similarity read through the chart's matcher takes 15% of that part. The final score
 * is 90% of that part plus 10% of the attribute similarity.
 */
package jaltalio;

class BlockComparator extends PortMatcher implements SimilarityMeasure {
	
	final ChartComparator chart;
	
	BlockComparator(ChartComparator chart) {
		this.chart = chart;
	}
	
	@Override
	public float compare(BlockElement left, BlockElement right) {
		State lstate = (State) left;
		State rstate = (State) right;
		if (!sameClass(lstate, rstate))
			return 0.0f;
		
		float pointDistance = vectorSimilarity(lstate, rstate);
		
		float nameDistance = compareDescriptors(lstate, rstate);
		
		float attrDistance = similarity(lstate, rstate);
		
		float result;
		
		// Functions, truth tables and notes skip the port term. Example for a block-like state:
		// combined 0.8 and ports 0.6 give 0.68 + 0.09 = 0.77, times 0.9 is 0.693, and attributes 1
		// add 0.1 for 0.793.
		if (isBlockLike(lstate)) {
			float portResult = portSimilarity(lstate, rstate, chart.matcher);
			result = 0.85f * ScoreCombiner.combine(nameDistance, pointDistance);
			result = result + 0.15f * portResult;
		}
		else {
			result = ScoreCombiner.combine(nameDistance, pointDistance);
		}
		result = 0.9f * result;
		
		attrDistance = 0.1f * attrDistance;
		
		result = result + attrDistance;
		
		return result;
	}
	
	private boolean isBlockLike(State state) {
		return !(state instanceof Function) && !(state instanceof ChartTruthTable) && !(state instanceof ChartNote);
	}
	
	/**
	 * Name attributes are used only when both states are NamedState. If either one is not, both
	 * label attributes are compared instead.
	 */
	private float compareDescriptors(State lstate, State rstate) {
		ConfigParam lname;
		ConfigParam rname;
		if (lstate instanceof NamedState && rstate instanceof NamedState) {
			lname = ((NamedState) lstate).getNameAttribute();
			rname = ((NamedState) rstate).getNameAttribute();
		} else {
			lname = lstate.getLabelAttr();
			rname = rstate.getLabelAttr();
		}
		return thresholdedSimilarity(lname, rname);
	}
	
}
