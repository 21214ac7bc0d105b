package jaltalio;

/**
 * Passes a job's status text and progress (fraction of the whole) to its listener, as percent.
 */
public class ProgressAdapter {

	private final LicenseListener listener;

	public ProgressAdapter(LicenseListener listener) {
		this.listener = listener;
	}

	public void onMessage(String message) {
		listener.onMessage(message);
	}

	/** Same as {@link #onMessage(String)}. */
	public void setMessage(String message) {
		onMessage(message);
	}

	/**
	 * @param fraction the part of the whole job done, 0..1
	 */
	public void onProgress(double fraction) {
		listener.onProgress(100 * fraction);
	}
}
