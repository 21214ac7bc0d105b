package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A second chance for the states and junctions the first pass left without partner: beside each pair found, the
 * siblings still unpaired are matched by looser criteria.
 */
final class SupplementaryMatcher {

	private SupplementaryMatcher() {
	}

	/**
	 * @return the pairs this pass adds
	 */
	static MatchResult match(MatchResult found, ThresholdMatcher criteria, Matcher2 matcher, Model progress) {
		MatchResult added = new MatchResult();
		Set<BlockElement> parents = new LinkedHashSet<BlockElement>();
		for (MatchPair pair : found.getPairList()) {
			BlockElement leftParent = pair.getLeft().getParent();
			BlockElement rightParent = pair.getRight().getParent();
			if (leftParent == null || rightParent == null || !parents.add(leftParent)) {
				continue;
			}
			List<BlockElement> rights = unpaired(rightParent.getChildren(), matcher, Side.RIGHT);
			for (BlockElement l : unpaired(leftParent.getChildren(), matcher, Side.LEFT)) {
				for (BlockElement r : rights) {
					if (!matcher.isAligned(r, Side.RIGHT) && criteria.matches(l, r)) {
						AlignmentPair aligned = new AlignmentPair(l, r);
						aligned.setMatcher(matcher);
						added.add(new MatchPair(aligned));
						break;
					}
				}
			}
		}
		return added;
	}

	private static List<BlockElement> unpaired(Collection children, Matcher2 matcher, Side side) {
		List<BlockElement> result = new ArrayList<BlockElement>();
		for (BlockElement e : (Collection<BlockElement>) children) {
			if ((e instanceof State || e instanceof Junction) && !matcher.isAligned(e, side)) {
				result.add(e);
			}
		}
		return result;
	}
}
