/*
 * Pairs the children of the two models' configuration lists by class and description, compares
 * each pair and collects its results, then descends into the children of pairs whose comparison
 * yielded pairs; without a list on both sides the result is empty.
 */
package jaltalio;

import java.util.Collection;

/**
 * Aligns the model-wide sections of two models below their configuration lists: the configuration sets and
 * their parts, by kind and name.
 */
public class ModelPropertiesComparator extends AbstractComparator {

	private final SimulinkModel left;
	private final SimulinkModel right;

	public ModelPropertiesComparator(SimulinkModel left, SimulinkModel right, Matcher2 matcher) {
		super(matcher);
		this.left = left;
		this.right = right;
	}

	public MatchResult compare(Model progress) {
		MatchResult result = new MatchResult();
		if (left.configList != null && right.configList != null) {
			compareNamed(left.configList.getChildren(), right.configList.getChildren(), result, progress);
		}
		return result;
	}

	private void compareNamed(Collection lefts, Collection rights, MatchResult result, Model progress) {
		for (BlockElement l : (Collection<BlockElement>) lefts) {
			for (BlockElement r : (Collection<BlockElement>) rights) {
				// Each left element takes the first right element of its class and description
				// that the matcher has not yet aligned; the break keeps it to one partner.
				if (l.getClass() == r.getClass() && l.describe().equals(r.describe())
						&& !matcher.isAligned(r, Side.RIGHT)) {
					MatchResult pair = compareElements(l, r, progress);
					result.addAll(pair);
					if (!pair.getPairs().isEmpty()) {
						compareNamed(l.getChildren(), r.getChildren(), result, progress);
					}
					break;
				}
			}
		}
	}
}
