package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.module.licensing.olicense.OLicenseException;

/**
 * A checkout of a node-locked or named-user license from an OLicense server.
 */
public class OLicenseCheckout extends AbstractCheckout {
	public OLicenseCheckout(String key, int hostCount, Edition edition) {
	    super(key, hostCount, edition);
	}

	/**
	 * Plain server checkout by key, host count, product name and reservations, with no user
	 * attached.
	 */
	@Override
	protected boolean acquireRemote(int reservations) throws OLicenseException {
	  	return OLicense.getInstance().checkout(getKey(), getHostCount(), getProductName(), reservations);
	}
}
