/*
 * Measures transitions whose ends are already aligned in the matcher. It also provides helpers
 * that TransitionComparator and ChartComparator reuse: type, label and position comparisons, end
 * matching, and a check that a label is unique within its chart. ChartComparator uses it for
 * transitions attached to aligned parents and for sub-transitions.
 */
package jaltalio;

import java.util.Collection;

public class TransitionBaseComparator extends PortMatcher implements SimilarityMeasure {
	
	private final Matcher2 matcher;
	
	public TransitionBaseComparator(Matcher2 matcher) {
		this.matcher = matcher;
	}
	
	/**
	 * Nonzero only for transitions of the same type whose ends are already aligned. Such pairs
	 * start at 0.75. Example: combined 0.5 and attributes 1 give 0.75 + 0.1 + 0.05 = 0.9.
	 */
	@Override
	public float compare(BlockElement left, BlockElement right) {
		Transition lset = (Transition) left;
		Transition rset = (Transition) right;
		if (!sameType(lset, rset))
			return 0.0f;
		if (!endsMatch(lset, rset))
			return 0.0f;
		float labelSimilarity = compareLabels(lset, rset);
		float positionSimilarity = comparePositions(lset, rset);
		float attrSimilarity = similarity(lset, rset);
		float result = ScoreCombiner.combine(labelSimilarity, positionSimilarity);
		result = 0.75f + 0.20f*result + 0.05f*attrSimilarity;
		return result;
	}
	
	/**
	 * Each transition must be unique among the transitions of its own parent container.
	 */
	public static boolean hasUniqueLabels(Transition left, Transition right) {
		return hasUniqueLabel(left) && hasUniqueLabel(right);
	}
	
	/**
	 * Counts transitions in the parent container whose label exactly matches this one, and a
	 * second hit returns false. The count includes the transition itself if its parent lists it. A
	 * null label never counts as unique.
	 */
	private static boolean hasUniqueLabel(Transition left) {
		ConfigParam label = left.getLabelAttribute();
		if (label == null)
			return false;
		SfContainer chart = (SfContainer) left.getParent();
		boolean found = false;
		for (Transition other : (Collection<Transition>) chart.getTransitions()) {
			if (isExactMatch(label, other.getLabelAttribute())) {
				if (found)
					return false;
				found = true;
			} 
		}
		return true;
	}
	
	/**
	 * Both ends missing scores 0.9 and one end missing scores 0, as do different class names.
	 * Junctions get a fixed 0.25. States use thresholded label similarity. Any other kind logs a
	 * warning and scores 0.
	 */
	public float compareEnds(Transition lset, Transition rset, Direction dir) {
		BlockElement lsub;
		BlockElement rsub;
		if (dir == Direction.SRC) {
			lsub = lset.getSource();
			rsub = rset.getSource();
		} else {
			lsub = lset.getDestination();
			rsub = rset.getDestination();
		}
		if (lsub == null && rsub == null)
			return 0.9f;
		if (lsub == null || rsub == null)
			return 0.0f;
		if (!lsub.getClass().getName().equals(rsub.getClass().getName()))
			return 0.0f;
		if (lsub instanceof Junction)
			return 0.25f;
		if (lsub instanceof State) {
			return super.thresholdedSimilarity(((State) lsub).getLabelAttr(), ((State) rsub).getLabelAttr());
		}
		ChartComparator.log.warn("Found transition connecting to an unknown element: " + MatlabArrays.getPath(lsub));
		return 0.0f;
	}
	
	/**
	 * Sources and destinations are checked independently, and both must pass. A side passes when
	 * both of its ends are null or the matcher reports them as aligned.
	 */
	public boolean endsMatch(Transition left, Transition right) {
		BlockElement lsrc = left.getSource();
		BlockElement rsrc = right.getSource();
		BlockElement ldst = left.getDestination();
		BlockElement rdst = right.getDestination();
		boolean fsrc = (lsrc == null && rsrc == null) || matcher.areAligned(lsrc, rsrc);
		boolean fdst = (ldst == null && rdst == null) || matcher.areAligned(ldst, rdst);
		return fsrc && fdst;
	}
	
	/**
	 * Two unlabelled transitions get a neutral 0.5. One labelled against one unlabelled gets 0.
	 */
	public float compareLabels(Transition left, Transition right) {
		ConfigParam lname = left.getLabelAttribute();
		ConfigParam rname = right.getLabelAttribute();
		if (lname == null && rname == null)
			return 0.5f;
		if (lname == null || rname == null)
			return 0.0f;
		return super.thresholdedSimilarity(lname, rname);
	}
	
	/**
	 * Two missing types count as the same. Otherwise the pair must satisfy isNonNullExactMatch.
	 */
	public boolean sameType(Transition left, Transition right) {
		ConfigParam lsupt = left.getTypeAttribute();
		ConfigParam rsupt = right.getTypeAttribute();
		if (lsupt == null && rsupt == null)
			return true;
		return isNonNullExactMatch(lsupt, rsupt);
	}
	
	/**
	 * Tries the midpoint, then the source target, then the destination target. The first attribute
	 * present on both sides decides, and 0 is returned if none is.
	 */
	public float comparePositions(Transition left, Transition right) {
		ConfigParam lvect = left.getMidPointAttribute();
		ConfigParam rvect = right.getMidPointAttribute();
		if (lvect != null && rvect != null) {
			return rawSimilarity(lvect, rvect);
		}
		lvect = left.getSrcTarget();
		rvect = right.getSrcTarget();
		if (lvect != null && rvect != null) {
			return rawSimilarity(lvect, rvect);
		}
		lvect = left.getDstTarget();
		rvect = right.getDstTarget();
		if (lvect != null && rvect != null) {
			return rawSimilarity(lvect, rvect);
		}
		return 0.0f;
	}
	
}
