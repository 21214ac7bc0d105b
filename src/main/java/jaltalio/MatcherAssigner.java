package jaltalio;

/**
 * Walks the left model of a matcher and pairs, below each aligned element, the parts no comparator aligned.
 */
public class MatcherAssigner extends NodeVisitor {

	private final Matcher2 matcher;

	public MatcherAssigner(Matcher2 matcher) {
		this.matcher = matcher;
	}

	@Override
	protected void visitNode(BlockElement node) {
		BlockElement partner = matcher.partnerOf(node, Side.LEFT);
		if (partner != null) {
			AbstractComparator.pairParts(node, partner, matcher, new MatchResult());
		}
	}
}
