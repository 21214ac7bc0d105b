package jaltalio;

/**
 * An element could not be shown in MATLAB.
 */
public class DisplayException extends ConnectionException {

	private final String detail;

	public DisplayException(String detail) {
		super(detail);
		this.detail = detail;
	}

	public boolean hasDetail() {
		return detail != null && detail.length() > 0;
	}

	public String getDetail() {
		return detail;
	}
}
