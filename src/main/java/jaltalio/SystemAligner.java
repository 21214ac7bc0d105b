/*
 * Wraps one SystemNodeComparator: align gathers its recursive pairs, adds the pairs extendMatches
 * derives from them, and returns both as one AlignmentResult.
 */
package jaltalio;

/**
 * Aligns two systems (selected subsystems) and everything in them.
 */
public class SystemAligner {

	private final SystemNodeComparator comparator;

	public SystemAligner(System left, System right, Matcher2 matcher) {
		comparator = new SystemNodeComparator(left, right, matcher);
	}

	public AlignmentResult align(Model progress) {
		MatchResult result = comparator.compare(progress);
		result.addAll(comparator.extendMatches(result, progress));
		return new AlignmentResult(result);
	}
}
