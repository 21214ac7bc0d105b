package jaltalio;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The pairs an alignment of two models or systems found.
 */
public class AlignmentSet {

	private final Set<AlignmentPair> pairs;

	public AlignmentSet() {
		this(new LinkedHashSet<AlignmentPair>());
	}

	public AlignmentSet(Set<AlignmentPair> pairs) {
		this.pairs = pairs;
	}

	public void add(AlignmentPair pair) {
		pairs.add(pair);
	}

	public Collection<AlignmentPair> getPairs() {
		return pairs;
	}
}
