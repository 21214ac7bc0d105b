/*
 * Checks a license key locally against a host id with no server, as a Checkout. acquire runs
 * LicenseChecker.checkKey and keeps the decoded license only when no flag is set, and the getters
 * then read that license. The reservations value is converted with Dates.toDate and used as the
 * reference date for the maintenance check.
 */
package jaltalio;

import com.garravik.product.simmerge.Dates;

public class SimpleLicenseCheckout extends Checkout {
	private final String key;
	private final String hostId;
	private License license = null;
	private boolean acquired = false;

	public SimpleLicenseCheckout(final String key, final String hostId) {
		this.key = key;
		this.hostId = hostId;
	}

	@Override
	public boolean acquire(final int reservations) {
		final LicenseResult result = LicenseChecker.checkKey(key, hostId, Dates.toDate(reservations));
		if (result.isOk()) {
			license = result.getLicense();
			acquired = true;
			return true;
		}
		// On failure, the license and acquired state are cleared and the message of the
		// highest-priority flag is stored.
		acquired = false;
		license = null;
		setError(result.getErrorMessage());
		return false;
	}

	@Override
	public boolean isServerLicense() {
		return false;
	}

	@Override
	public long getExpiryTime() {
			// Returns 0 when nothing is acquired or the license has no expiry date.
			if (license == null)
				return 0;
			if (license.getExpiryDate() == null)
				return 0;
			return license.getExpiryDate().getTime();
	}

	@Override
	public Edition getEdition() {
		return LicenseChecker.getEdition(license);
	}

	public License getLicense() {
		return license;
	}

	@Override
	public boolean isAcquired() {
		return acquired;
	}

	@Override
	public boolean isFloating() {
		return false;
	}

	public String getKey() {
		return key;
	}

	public String getHostId() {
		return hostId;
	}
}
