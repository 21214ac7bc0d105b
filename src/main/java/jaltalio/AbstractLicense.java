package jaltalio;

/**
 * A licence that validates itself for a product version and keeps the reason of its last failure.
 */
public abstract class AbstractLicense {
	private String failureMessage;

	public abstract boolean isNetworkLicense();

	public abstract boolean validate(int version);

	public abstract long getMaintenanceExpiry();

	public abstract Product getProduct();

	public abstract boolean isValid();

	public abstract boolean isExpired();

	protected void setFailureMessage(String failureMessage) {
		this.failureMessage = failureMessage;
	}

	/** The message of the last failed validation, for the user. */
	public String getFailureMessage() {
		return failureMessage;
	}
}
