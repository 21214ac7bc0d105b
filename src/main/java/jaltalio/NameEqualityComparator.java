/*
 * Scores 1 for equal names and 0 otherwise, so with a 1.0 threshold only exact name matches align.
 */
package jaltalio;

public class NameEqualityComparator extends PortMatcher implements SimilarityMeasure {
	
	@Override
	public float compare(BlockElement left, BlockElement right) {
		StateflowElement lState = (StateflowElement) left;
		StateflowElement rState = (StateflowElement) right;
		if (lState.getName().equals(rState.getName()))
			return 1.0f;
		else
			return 0.0f;
	}
}
