/*
 * Supplies the remote step of AbstractCheckout through OLicense's per-user checkout. The stored
 * user is passed along with the key, host count, product name and reservation count.
 */
package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.module.licensing.olicense.OLicenseException;

/**
 * A checkout of a named-user license from an OLicense server.
 */
public class UserOLicenseCheckout extends AbstractCheckout {
	private final String user;

	public UserOLicenseCheckout(final String key, final int hostCount, final Edition edition, final String user) {
		super(key,hostCount,edition);
		this.user = user;
	}

	@Override
	protected boolean acquireRemote(int reservations) throws OLicenseException {
		return OLicense.getInstance().checkoutForUser(getKey(), getHostCount(), getProductName(), user, reservations);
	}
	
	public String getUser() {
		return user;
	}
}
