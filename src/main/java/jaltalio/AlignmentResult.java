package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The pairs an aligner of two systems or blocks found, in the order found.
 */
public class AlignmentResult {

	private final List<AlignmentPair> pairs = new ArrayList<AlignmentPair>();

	AlignmentResult(MatchResult result) {
		for (MatchPair pair : result) {
			pairs.add(new AlignmentPair(pair.getLeft(), pair.getRight()));
		}
	}

	public Collection<AlignmentPair> getPairs() {
		return pairs;
	}
}
