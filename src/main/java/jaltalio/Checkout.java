package jaltalio;

/**
 * One hold of a licence: acquired, kept and released, with the text of the last error for the user.
 */
public abstract class Checkout {
	private String error;

	public abstract boolean acquire(int reservations);

	public abstract long getExpiryTime();

	public abstract boolean isFloating();

	public abstract boolean isAcquired();

	public abstract boolean isServerLicense();

	public abstract Edition getEdition();

	/** Gives the licence back; a checkout that holds nothing outside this program has nothing to do. */
	public void release() {
	}

	/** Gives the licence back if it has not changed since it was acquired. */
	public void releaseIfUnchanged() {
		release();
	}

	/** Whether the edition may be used on this platform. */
	public boolean isSupported(Edition edition) {
		return LicenseChecker.isMultiplatformEdition(edition);
	}

	protected void setError(String error) {
		this.error = error;
	}

	/** The message of the last failed acquire, or null. */
	public String getError() {
		return error;
	}
}
