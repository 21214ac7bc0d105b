/*
 * Base for chart comparators. It aligns data, events and messages, each with its own type-based
 * measure, and then walks below root pairs that have already been matched. Each method builds a
 * new Aligner over the two collections with the shared matcher and wraps what the Aligner returns
 * in a MatchResult. compareAllPairs only produces results for pairs that the caller has already
 * matched. Each of those pairs has its sub-nodes aligned by exact name, and the children of each
 * aligned sub-node pair are aligned in turn.
 */
package jaltalio;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractGraphComparator extends AbstractComparator {
	
	public AbstractGraphComparator(Matcher2 matcher) {
		super(matcher);
	}
	
	/**
	 * Data, events and messages share AbstractTypeComparator's scoring, and all three need
	 * 0.75 to align.
	 */
	protected MatchResult compareData(Collection left, Collection right, Model model) {
		Aligner aligner = new Aligner(left, right, matcher);
		aligner.align(new PortComparator(), 0.75f, model);
		return new MatchResult(aligner.getAlignments());
	}
	
	protected MatchResult compareEvents(Collection left, Collection right, Model model) {
		Aligner aligner = new Aligner(left, right, matcher);
		aligner.align(new ConnectorComparator(), 0.75f, model);
		return new MatchResult(aligner.getAlignments());
	}
	
	protected MatchResult compareMessages(Collection left, Collection right, Model model) {
		Aligner aligner = new Aligner(left, right, matcher);
		aligner.align(new ElementComparator(), 0.75f, model);
		return new MatchResult(aligner.getAlignments());
	}
	
	// for matched pairs of root objects, matches their sub-nodes recursively by name
	public MatchResult compareAllPairs(MatchResult allMatches, Model model) {
		MatchResult result = new MatchResult();
		
		for (MatchPair pair : (Iterable<MatchPair>) allMatches) {
			ChartObject left = (ChartObject) pair.getLeft();
			ChartObject right = (ChartObject) pair.getRight();
			// Only pairs where both sides have sub-nodes are descended into. Other pairs add nothing.
			if (left.hasSubNodes() && right.hasSubNodes()) {
				result.addAll(compareRecursive(left.getSubNodes(), right.getSubNodes(), model));
			}
		}
		return result;
	}
	
	/**
	 * The threshold of 1.0 with a 0-or-1 measure means only children with equal names align. Pairs
	 * found one level down are gathered in a separate set while the loop runs and are added to
	 * matches only after it ends, so the set being iterated is never changed mid-loop. The
	 * returned result holds the pairs from every level.
	 */
	private MatchResult compareRecursive(Collection left, Collection right, Model model) {
		Aligner aligner = new Aligner(left, right, matcher);
		aligner.align(new NameEqualityComparator(), 1.0f, model);
		Set<MatchPair> matches = aligner.getAlignments();
		Set<MatchPair> recursiveMatches = new HashSet<MatchPair>(); 
		for (MatchPair pair : matches) {
			StateflowElement left1 = (StateflowElement) pair.getLeft();
			StateflowElement right1 = (StateflowElement) pair.getRight();
			if (left1.hasChildren() && right1.hasChildren()) {
				recursiveMatches.addAll(compareRecursive(left1.getChildren(), right1.getChildren(), model).getPairs());
			}
		}
		matches.addAll(recursiveMatches);
		return new MatchResult(matches);
	}
}
