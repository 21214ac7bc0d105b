package jaltalio;

/**
 * Aligns the Stateflow parts of two models: the parts themselves and their root nodes.
 */
public class ModelInfoAligner extends AbstractComparator {

	public ModelInfoAligner(BlockElement leftRoot, BlockElement rightRoot, Matcher2 matcher) {
		super(matcher);
	}

	public AlignmentPair alignInfo(ModelInfo left, ModelInfo right, Model progress) {
		return align(left, right, progress);
	}

	public AlignmentPair alignRoots(BlockElement left, BlockElement right, Model progress) {
		return align(left, right, progress);
	}

	private AlignmentPair align(BlockElement left, BlockElement right, Model progress) {
		MatchResult pair = compareElements(left, right, progress);
		extendMatches(pair, progress);
		return new AlignmentPair(left, right);
	}
}
