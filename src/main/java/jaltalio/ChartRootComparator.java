/*
 * Scores the chart pair itself with compareElements, then adds the matches a ChartComparator finds
 * in their contents, using the same matcher and progress model.
 */
package jaltalio;

/**
 * Aligns two charts: the charts themselves, then their contents.
 */
public class ChartRootComparator extends AbstractComparator {

	private final Chart left;
	private final Chart right;

	public ChartRootComparator(Chart left, Chart right, Matcher2 matcher) {
		super(matcher);
		this.left = left;
		this.right = right;
	}

	public MatchResult compare(Model progress) {
		MatchResult result = compareElements(left, right, progress);
		// Added after the root's own result, so the chart pair comes first in the list.
		result.addAll(new ChartComparator(left, right, matcher).compare(progress));
		return result;
	}
}
