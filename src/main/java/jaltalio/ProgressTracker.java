package jaltalio;

/**
 * Reports the steps of one part of a job as progress within a range of the whole (25 to 100 of 100).
 */
public class ProgressTracker {

	private final LicenseListener listener;
	private final int from;
	private final int to;
	private String message;
	private int total;
	private int done;

	public ProgressTracker(LicenseListener listener, String message, int from, int to) {
		this.listener = listener;
		this.from = from;
		this.to = to;
		setMessage(message);
	}

	/**
	 * The number of steps of this part.
	 */
	public void setTotal(int total) {
		this.total = total;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Sets the status text and shows it.
	 */
	public void setMessage(String message) {
		this.message = message;
		listener.onMessage(message);
	}

	/**
	 * Counts finished steps and reports where the job stands.
	 */
	public void advance(int steps) {
		done += steps;
		listener.onProgress(from + (to - from) * (double) done / total);
	}
}
