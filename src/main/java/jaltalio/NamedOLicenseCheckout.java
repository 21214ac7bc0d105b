/*
 * Supplies the remote step of AbstractCheckout by asking the OLicense singleton for a named
 * checkout. The stored user is passed along with the key, host count, product name and reservation
 * count.
 */
package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.module.licensing.olicense.OLicenseException;

/**
 * A checkout of a named-user license from an OLicense server.
 */
public class NamedOLicenseCheckout extends AbstractCheckout {
	private final String user;

	public NamedOLicenseCheckout(final String key, final int hostCount, final Edition edition, final String user) {
		super(key,hostCount,edition);
		this.user = user;
	}

	@Override
	protected boolean acquireRemote(int reservations) throws OLicenseException {
		return OLicense.getInstance().checkoutNamed(getKey(), getHostCount(), getProductName(),	user, reservations);
	}
	
	public String getUser() {
		return user;
	}
}
