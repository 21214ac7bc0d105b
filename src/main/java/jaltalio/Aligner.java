package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;

/**
 * Pairs the elements of two collections one to one: every left/right pair is scored, and the best pairs at or above
 * the threshold are taken first. Each pair taken is recorded in the matcher at once. Elements the matcher already
 * pairs keep their partner. An interrupt of the job's thread stops the scoring with a {@link CancellationException}.
 */
public class Aligner {

	private final Collection left;
	private final Collection right;
	private final Matcher2 matcher;
	private final Set<MatchPair> alignments = new LinkedHashSet<MatchPair>();

	public Aligner(Collection left, Collection right, Matcher2 matcher) {
		this.left = left;
		this.right = right;
		this.matcher = matcher;
	}

	public void align(SimilarityMeasure measure, float threshold, Model model) {
		List<BlockElement> lefts = new ArrayList<BlockElement>();
		for (BlockElement l : (Collection<BlockElement>) left) {
			AlignmentPair known = matcher.getAlignment(l, Side.LEFT);
			if (known == null) {
				lefts.add(l);
			} else if (right.contains(known.getRight())) {
				alignments.add(new MatchPair(known));
			}
		}
		List<BlockElement> rights = new ArrayList<BlockElement>();
		for (BlockElement r : (Collection<BlockElement>) right) {
			if (!matcher.isAligned(r, Side.RIGHT)) {
				rights.add(r);
			}
		}
		List<MatchCandidate> candidates = new ArrayList<MatchCandidate>();
		for (BlockElement l : lefts) {
			if (Thread.currentThread().isInterrupted()) {
				throw new CancellationException();
			}
			for (BlockElement r : rights) {
				float score = measure.compare(l, r);
				if (score >= threshold) {
					candidates.add(new MatchCandidate(l, r, score));
				}
			}
		}
		// stable: equal scores keep the input order
		candidates.sort((a, b) -> Float.compare(b.getSimilarity(), a.getSimilarity()));
		for (MatchCandidate c : candidates) {
			if (!matcher.isAligned(c.left, Side.LEFT) && !matcher.isAligned(c.right, Side.RIGHT)) {
				AlignmentPair pair = new AlignmentPair(c.left, c.right);
				pair.setMatcher(matcher);
				alignments.add(new MatchPair(pair));
			}
		}
	}

	public Set<MatchPair> getAlignments() {
		return alignments;
	}
}
