package jaltalio;

import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.module.licensing.olicense.OLicenseException;
import com.garravik.module.platform.Platform;

/**
 * An OLicense checkout supported by backend platforms.
 */
public class PlatformOLicenseCheckout extends AbstractCheckout {
	/**
	 * Same remote checkout as OLicenseCheckout, but server use is refused on an unsupported
	 * platform. The local checkout in acquire is still tried first.
	 */
	public PlatformOLicenseCheckout(String key, int hostCount, Edition edition) {
	    super(key, hostCount, edition);
	}

	@Override
	protected boolean acquireRemote(int reservations) throws OLicenseException {
	  	return OLicense.getInstance().checkout(getKey(), getHostCount(), getProductName(), reservations);
	}
	
	@Override
	protected boolean canUseOLicense() {
		// OLicense is not used on an unsupported platform
		return !Platform.isUnsupported();
	}
}
