package jaltalio;

/**
 * What to highlight in a model opened in MATLAB: the changes of one side in a diff tree.
 */
public class HiliteRequest {

	private final DiffTree tree;
	private final ChangeSide side;
	private final boolean saveRequested;

	/**
	 * @param tree the diff tree of the comparison
	 * @param side the model whose changes are highlighted
	 * @param saveRequested whether the colours are also written into the model and saved
	 */
	public HiliteRequest(DiffTree tree, ChangeSide side, boolean saveRequested) {
		this.tree = tree;
		this.side = side;
		this.saveRequested = saveRequested;
	}

	/** The comparison the request belongs to. */
	public HiliteRequest getContext() {
		return this;
	}

	public DiffTree getTree() {
		return tree;
	}

	/** The tree whose changes are highlighted. */
	public DiffTree getRoot() {
		return tree;
	}

	public ChangeSide getSide() {
		return side;
	}

	public boolean isSaveRequested() {
		return saveRequested;
	}
}
