/*
 * Collects matched pairs in a LinkedHashSet, so a pair added twice is kept once in first-seen
 * order. MatchPair's identity-based equality decides what counts as a repeat.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The pairs a comparator matched, without repeats, in the order found.
 */
public class MatchResult implements Iterable<MatchPair> {

	private final Set<MatchPair> pairs = new LinkedHashSet<MatchPair>();

	public MatchResult() {
	}

	public MatchResult(Set<MatchPair> pairs) {
		this.pairs.addAll(pairs);
	}

	public void add(MatchPair pair) {
		pairs.add(pair);
	}

	public void addAll(MatchResult other) {
		pairs.addAll(other.pairs);
	}

	public void addPairs(Set<MatchPair> more) {
		pairs.addAll(more);
	}

	/**
	 * Returns the live set, so changes made through it change this result. getPairList gives a
	 * copy instead.
	 */
	public Set<MatchPair> getPairs() {
		return pairs;
	}

	public List<MatchPair> getPairList() {
		return new ArrayList<MatchPair>(pairs);
	}

	@Override
	public Iterator<MatchPair> iterator() {
		return pairs.iterator();
	}
}
