// Stand-in for the OLicense client's exception (outside module, not available here).
package com.garravik.module.licensing.olicense;

/**
 * A failure talking to the OLicense server.
 */
public class OLicenseException extends Exception {
	public OLicenseException(String message) {
		super(message);
	}
}
