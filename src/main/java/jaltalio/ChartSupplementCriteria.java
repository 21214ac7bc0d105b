package jaltalio;

/**
 * The looser test of the second pass over a chart's states and junctions: the usual score, at a lower threshold.
 */
class ChartSupplementCriteria implements ThresholdMatcher {

	private final ChartComparator chart;

	ChartSupplementCriteria(ChartComparator chart) {
		this.chart = chart;
	}

	@Override
	public boolean matches(BlockElement a, BlockElement b) {
		if (a.getClass() != b.getClass()) {
			return false;
		}
		SimilarityMeasure measure = a instanceof State ? new BlockComparator(chart) : new PortElementComparator(chart);
		return measure.compare(a, b) >= getThreshold();
	}

	@Override
	public float getThreshold() {
		return 0.5f;
	}
}
