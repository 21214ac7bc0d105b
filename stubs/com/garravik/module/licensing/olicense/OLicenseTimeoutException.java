// Stand-in for the OLicense client's timeout exception (outside module, not available here).
package com.garravik.module.licensing.olicense;

/**
 * The OLicense server did not answer in time.
 */
public class OLicenseTimeoutException extends OLicenseException {
	public OLicenseTimeoutException(String message) {
		super(message);
	}
}
