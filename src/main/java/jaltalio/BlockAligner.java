package jaltalio;

/**
 * Aligns two Stateflow blocks whose charts are compared (selected subsystems that are charts).
 */
public class BlockAligner extends AbstractComparator {

	private final Block left;
	private final Block right;

	public BlockAligner(Block left, Block right, Matcher2 matcher) {
		super(matcher);
		this.left = left;
		this.right = right;
	}

	public AlignmentPair alignPair(Block left, Block right, Model progress) {
		compareElements(left, right, progress);
		return matcher.getAlignment(left, Side.LEFT);
	}

	/**
	 * Aligns the charts of the two blocks and the blocks' own parts.
	 */
	public AlignmentResult alignChildren(Model progress) {
		MatchResult result = new MatchResult();
		result.add(new MatchPair(left, right));
		result.addAll(extendMatches(result, progress));
		if (left.getDefinition() != null && right.getDefinition() != null) {
			result.addAll(new ChartRootComparator(left.getDefinition(), right.getDefinition(), matcher).compare(progress));
		}
		return new AlignmentResult(result);
	}
}
