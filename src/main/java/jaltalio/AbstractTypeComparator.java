/*
 * Scores two scoped objects (data, events or messages) for the aligner. Objects of different
 * runtime class, or of different exported input/output kind, score 0. Any other pair scores 0.9 of
 * the thresholded position similarity plus 0.1 of the attribute similarity, so position dominates
 * the result.
 */
package jaltalio;

abstract class AbstractTypeComparator extends PortMatcher implements SimilarityMeasure {
	
	@Override
	public float compare(BlockElement left, BlockElement right) {
		ScopedObject lport = (ScopedObject) left;
		ScopedObject rport = (ScopedObject) right;
		if (lport.getClass() != rport.getClass())
			return 0;
		if (!isSameKind(lport, rport))
			return 0;
		float pointDistance = thresholdedSimilarity(lport.getPositionAttribute(), rport.getPositionAttribute());
		float attr = similarity(lport, rport);
		// Example: position 1 and attributes 0.5 give 0.9 + 0.05 = 0.95, well above the 0.75
		// threshold used by the callers.
		return 0.9f * pointDistance + 0.1f * attr;
	}

	/**
	 * Exported output is checked first and exported input second. Objects that are neither always
	 * pass.
	 */
	protected boolean isSameKind(ScopedObject lport, ScopedObject rport) {
		// exported output data only matches exported output data
        if (SimmergePathHelper.isExportedOutputData(lport) || SimmergePathHelper.isExportedOutputData(rport)) {
           return SimmergePathHelper.isExportedOutputData(lport) && SimmergePathHelper.isExportedOutputData(rport);
        }

        // exported input data only matches exported input data
        if (SimmergePathHelper.isExportedInputData(lport) || SimmergePathHelper.isExportedInputData(rport)) {
           return SimmergePathHelper.isExportedInputData(lport) && SimmergePathHelper.isExportedInputData(rport);
        }
        return true;
	}

}
