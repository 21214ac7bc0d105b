/*
 * Aligns two loaded models with one matcher: the Simulink trees are compared first, then, when
 * both sides have a Stateflow part, its info and root nodes are aligned, and all pairs are
 * gathered into one set.
 */
package jaltalio;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Aligns two whole models: the Simulink part through {@link SystemComparator}, and the Stateflow part's roots.
 */
public class SessionAligner {

	private final Session left;
	private final Session right;
	private final Matcher2 matcher;

	public SessionAligner(Session left, Session right, Matcher2 matcher, DiffOptions options) {
		this.left = left;
		this.right = right;
		this.matcher = matcher;
	}

	public AlignmentSet align(Model progress) {
		// A LinkedHashSet keeps pairs in insertion order, so the Stateflow pairs come before the
		// Simulink ones, and a pair added twice is kept once.
		Set<AlignmentPair> pairs = new LinkedHashSet<AlignmentPair>();
		MatchResult result = new SystemComparator(left.getModel(), right.getModel(), matcher).compareAll(progress);
		ModelInfo leftInfo = left.getModelInfo();
		ModelInfo rightInfo = right.getModelInfo();
		// If either side has no Stateflow part, only the Simulink pairs are returned.
		if (leftInfo != null && rightInfo != null) {
			ModelInfoAligner infoAligner = new ModelInfoAligner(leftInfo.rootNode, rightInfo.rootNode, matcher);
			pairs.add(infoAligner.alignInfo(leftInfo, rightInfo, progress));
			pairs.add(infoAligner.alignRoots(leftInfo.rootNode, rightInfo.rootNode, progress));
		}
		pairs.addAll(new AlignmentResult(result).getPairs());
		progress.finish();
		return new AlignmentSet(pairs);
	}
}
