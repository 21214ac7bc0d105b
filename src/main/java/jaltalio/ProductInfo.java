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
}
