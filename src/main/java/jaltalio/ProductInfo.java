package jaltalio;

/**
 * The state of the program's current session.
 */
public class ProductInfo {

	private static final ProductInfo INSTANCE = new ProductInfo();

	/** Whether the models in MATLAB may differ from the compared files (cause sync). */
	private boolean causeSync;

	/** The undo history of the merge. */
	private final UndoManager undoManager = new UndoManager();

	/** The pairing of the compared models' elements. */
	private final ModelIndex modelIndex = new ModelIndex();

	public static ProductInfo getInstance() {
		return INSTANCE;
	}

	/**
	 * Same as {@link #getInstance()}.
	 */
	public static ProductInfo instance() {
		return getInstance();
	}

	public boolean isCauseSync() {
		return causeSync;
	}

	/** Whether the program runs with its windows, rather than from the command line. */
	public boolean isGraphical() {
		return !java.awt.GraphicsEnvironment.isHeadless();
	}

	public UndoManager getUndoManager() {
		return undoManager;
	}

	public ModelIndex getModelIndex() {
		return modelIndex;
	}

	private DiffRequest request;
	private long diffTime;
	private java.nio.charset.Charset[] charsets;
	private System[] roots;
	private boolean unresolved;

	/** The comparison being run. */
	public void setRequest(DiffRequest request) {
		this.request = request;
	}

	public DiffRequest getRequest() {
		return request;
	}

	/** How long the last comparison took to load and compare, in milliseconds. */
	public void recordTime(long millis) {
		this.diffTime = millis;
	}

	/**
	 * The outcome of the last comparison: the charsets and compared roots of base, target and contributor, and
	 * whether a model held references that did not resolve.
	 */
	public void setResults(java.nio.charset.Charset baseCharset, java.nio.charset.Charset targetCharset,
			java.nio.charset.Charset contribCharset, System baseRoot, System targetRoot, System contribRoot,
			boolean unresolved) {
		this.charsets = new java.nio.charset.Charset[] { baseCharset, targetCharset, contribCharset };
		this.roots = new System[] { baseRoot, targetRoot, contribRoot };
		this.unresolved = unresolved;
	}
}
