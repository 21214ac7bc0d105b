package jaltalio;

/**
 * Counts the elements of a tree.
 */
public class ElementCounter extends NodeVisitor {

	private int count;

	@Override
	protected void visitNode(BlockElement node) {
		count++;
	}

	public int getCount() {
		return count;
	}
}
