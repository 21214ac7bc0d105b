package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the comparators that align the elements of two models into a {@link Matcher2}.
 */
public abstract class AbstractComparator {

	protected Matcher2 matcher;

	public AbstractComparator(Matcher2 matcher) {
		this.matcher = matcher;
	}

	/**
	 * Pairs two elements known to stand for the same thing.
	 *
	 * @return the pair, or nothing when either element already has another partner
	 */
	public MatchResult compareElements(BlockElement left, BlockElement right, Model model) {
		MatchResult result = new MatchResult();
		if (matcher.areAligned(left, right) || matcher.add(new AlignmentPair(left, right))) {
			result.add(new MatchPair(left, right));
		}
		return result;
	}

	/**
	 * Pairs, below every pair of the result, the parts the comparators do not align themselves (masks, port settings,
	 * parameter sections...).
	 *
	 * @return the pairs added
	 */
	public MatchResult extendMatches(MatchResult result, Model model) {
		MatchResult added = new MatchResult();
		for (MatchPair pair : result.getPairList()) {
			pairParts(pair.getLeft(), pair.getRight(), matcher, added);
		}
		return added;
	}

	/**
	 * True when the matcher holds pairs composed from an earlier pass (the target/contributor pass of a three-way
	 * comparison), which the comparators build on.
	 */
	public boolean useExistingAlignments() {
		return matcher.isComposed();
	}

	/**
	 * Pairs the children of two paired elements that no comparator aligns: those of one kind pair in their order.
	 * Blocks, lines, annotations and Stateflow objects are left to the comparators.
	 */
	static void pairParts(BlockElement left, BlockElement right, Matcher2 matcher, MatchResult added) {
		List<BlockElement> rights = new ArrayList<BlockElement>();
		for (BlockElement r : (Collection<BlockElement>) right.getChildren()) {
			if (isPart(r) && !matcher.isAligned(r, Side.RIGHT)) {
				rights.add(r);
			}
		}
		for (BlockElement l : (Collection<BlockElement>) left.getChildren()) {
			if (!isPart(l) || matcher.isAligned(l, Side.LEFT)) {
				continue;
			}
			for (BlockElement r : rights) {
				if (r.getClass() == l.getClass()) {
					rights.remove(r);
					if (matcher.add(new AlignmentPair(l, r))) {
						added.add(new MatchPair(l, r));
						pairParts(l, r, matcher, added);
					}
					break;
				}
			}
		}
	}

	private static boolean isPart(BlockElement e) {
		return !(e instanceof Block || e instanceof LineBase || e instanceof ChartObject || e.getParent() instanceof System);
	}
}
