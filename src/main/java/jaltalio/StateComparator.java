/*
 * Scores two ports, using the matcher's earlier decisions. Ports on junctions score 1 if their
 * owning junctions are aligned and 0 if not. Other ports need exactly equal owners, and where both
 * carry a stateOwner attribute, their owner states must be aligned. The survivors are scored like
 * junctions: position and port similarity are blended, and similar names lift the result.
 */
package jaltalio;

import java.util.Optional;

class StateComparator extends PortElementComparator {
	
	StateComparator(ChartComparator chart) {
		super(chart);
	}
	
	@Override
	public float compare(BlockElement left, BlockElement right) {
		Port lEndPt = (Port) left;
		Port rEndPt = (Port) right;
		Optional lJun = lEndPt.getOwnerJunction();
		Optional rJun = rEndPt.getOwnerJunction();
		// This shortcut applies only when both ports have an owner junction. If just one has, the
		// port falls through to the owner checks.
		if (lJun.isPresent() && rJun.isPresent()) {
			boolean similar = chart.matcher.areAligned((BlockElement) lJun.get(), (BlockElement) rJun.get());
			return similar ? 1.0f : 0.0f;
		}
		if (!isExactMatch(lEndPt.getOwnerAttribute(), rEndPt.getOwnerAttribute()))
			return 0;
		ConfigParam lParent = lEndPt.getAttribute("stateOwner");
		ConfigParam rParent = rEndPt.getAttribute("stateOwner");
		if (lParent != null && rParent != null) {
			ChartObject lState = ((ChartObjectValue) lParent.getValue()).getTarget();
			ChartObject rState = ((ChartObjectValue) rParent.getValue()).getTarget();
			if (!chart.matcher.areAligned(lState, rState))
				return 0;
		}
		float directSimilarity = vectorSimilarity(lEndPt, rEndPt);
		float crossSimilarity = portSimilarity(lEndPt, rEndPt, chart.matcher);
		float result = blendScores(crossSimilarity, directSimilarity);
		String lName = lEndPt.getName();
		String rName = rEndPt.getName();
		if (!lName.isEmpty() && !rName.isEmpty()) {
			final float nameSimilarity = TextSimilarity.compare(lName, rName, TextMatchMode.CLOSE);
			if (nameSimilarity >= 0.6f)
				result = nameSimilarity + (1f - nameSimilarity) * result;
		}
		return result;
	}
	
}
