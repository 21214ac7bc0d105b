package jaltalio;

/**
 * The state of the program's current session.
 */
public class ProductInfo {

	private static final ProductInfo INSTANCE = new ProductInfo();

	/** Whether the models in MATLAB may differ from the compared files (cause sync). */
	private boolean causeSync;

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
}
