/*
 * Scores two junctions. Junctions of different class score 0, and history junctions get 0.85 of
 * their position similarity. Other junctions blend port similarity with position similarity. A
 * parented junction also needs an owner exactly equal to its counterpart's. When both names are
 * non-empty and at least 0.6 similar, that name similarity pulls the score toward 1.
 */
package jaltalio;

class PortElementComparator extends PortMatcher implements SimilarityMeasure {
	
	final ChartComparator chart;
	
	PortElementComparator(ChartComparator chart) {
		this.chart = chart;
	}
	
	@Override
	public float compare(BlockElement left, BlockElement right) {
		Junction lset = (Junction) left;
		Junction rset = (Junction) right;
		if (!sameClass(lset, rset))
			return 0.0f;
		float directSimilarity;
		float crossSimilarity;
		directSimilarity = vectorSimilarity(lset, rset);
		if (lset instanceof HistoryJunction) {
			return 0.85f*directSimilarity;
		}
		crossSimilarity = portSimilarity(lset, rset, chart.matcher);
		float result = blendScores(crossSimilarity, directSimilarity);
		if (lset instanceof ParentedJunction) {
			if (!isExactMatch(((ParentedJunction) lset).getOwnerAttribute(), ((ParentedJunction) rset).getOwnerAttribute()))
				return 0f;
			String lName = lset.getName();
			String rName = rset.getName();
			if (!lName.isEmpty() && !rName.isEmpty()) {
				final float nameSimilarity = TextSimilarity.compare(lName, rName, TextMatchMode.CLOSE);
				if (nameSimilarity >= 0.6f)
					result = nameSimilarity + (1f - nameSimilarity) * result;
			}
			return result;
		}
		return result;
	}
	
	/**
	 * A perfect cross score dominates, then a perfect direct score. Otherwise direct is raised to
	 * a power between 3 and 4, pulled up by cross, and capped at 0.8. Example: cross 0.5 and
	 * direct 0.8 give 0.8^3.5 ≈ 0.458, then 0.5 + 0.5 × 0.458 ≈ 0.729, times 0.8 ≈ 0.583.
	 */
	protected float blendScores(float crossSimilarity, float directSimilarity) {
		if (crossSimilarity == 1f) {
			return 0.95f*crossSimilarity + 0.05f*directSimilarity;
		}
		if (directSimilarity == 1f) {
			return 0.9f*directSimilarity + 0.1f*crossSimilarity;
		}
		float result = (float) Math.pow(directSimilarity, 3f + (1f-crossSimilarity));
		result = crossSimilarity + (1f - crossSimilarity)*result;
		return 0.8f*result;
	}
	
}
