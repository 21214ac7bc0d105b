package jaltalio;

import java.util.Date;

/**
 * A decoded version 4 or 5 licence key.
 */
public interface License {
	/**
	 * Whether the key is bound to the given credential ("user;hostId" for named-user keys, the host
	 * feature name for node-locked keys).
	 */
	boolean check(String credential);

	/** The expiry date, or null if the key does not expire. */
	Date getExpiryDate();

	/** The end of maintenance, or null if the key carries none. */
	Date getMaintenanceDate();

	/** The product, or null if the key names none. */
	Product getProduct();

	/** The licence type, or null if the key names none. */
	LicenseType getType();
}
