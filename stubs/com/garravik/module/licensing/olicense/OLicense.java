// Stand-in for the OLicense licence-server client (outside module, not available here): there is no licence server, so it refuses every checkout.
package com.garravik.module.licensing.olicense;

/**
 * The client of the OLicense licence server, holding one session and the text of its last error.
 * This stand-in reaches no server: every checkout and renewal is refused, with the reason as the
 * last error.
 */
public class OLicense {
	private static final OLicense INSTANCE = new OLicense();

	static final String REFUSED = "OLicense: no licence server is available to this program; checkout refused";

	private String lastError;

	public static OLicense getInstance() {
		return INSTANCE;
	}

	public boolean checkout(String key, int hostCount, String product, int reservations) throws OLicenseException {
		lastError = REFUSED + " (" + product + ")";
		return false;
	}

	public boolean checkoutNamed(String key, int hostCount, String product, String user, int reservations) throws OLicenseException {
		return checkout(key, hostCount, product, reservations);
	}

	public boolean checkoutForUser(String key, int hostCount, String product, String user, int reservations) throws OLicenseException {
		return checkout(key, hostCount, product, reservations);
	}

	/** Nothing is ever held, so there is nothing to renew. */
	public boolean renew() {
		lastError = REFUSED;
		return false;
	}

	/** Nothing is ever held: releasing ends the (empty) session. */
	public void release() {
	}

	public boolean releaseIfUnchanged() {
		return true;
	}

	public String getLastError() {
		return lastError;
	}
}
