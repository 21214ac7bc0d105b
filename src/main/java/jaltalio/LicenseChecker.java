/*
 * Validates decoded license keys and records each failed check as a bit in a LicenseResult.
 * checkKey reads the key's version, decodes version 4 or 5 keys and passes them to checkLicense;
 * other versions and decoding failures return a result with just one flag. checkLicense runs every
 * check rather than stopping at the first failure, so a result can carry several flags. The public
 * type and edition predicates are also used by LicenseResult and LicenseInfo.
 */
package jaltalio;

import com.garravik.module.platform.Platform;

import java.util.Calendar;
import java.util.Date;

public class LicenseChecker {

	/** Check a complete simple license key */
	public static LicenseResult checkKey(final String key, final String hostId, final Date referenceDate) {
		try {
			final int version = LicenseKeyCodec.versionOf(key);
			switch (version) {
				// Versions 4 and 5 share the same checks and differ only in the class used to
				// decode them.
				case 4: return checkLicense(LicenseKeyCodec.decode(LicenseKeyV4.class, key), hostId, referenceDate);
				case 5: return checkLicense(LicenseKeyCodec.decode(LicenseKeyV5.class, key), hostId, referenceDate);
				default:
					final LicenseResult ret = new LicenseResult();
					ret.addFlag(LicenseResult.INVALID_VERSION);
					return ret;
			}
		} catch (InvalidLicenseException e) {
			LicenseResult r = new LicenseResult();
			r.addFlag(LicenseResult.INVALID_KEY);
			return r;
		}
	}

	public static LicenseResult checkLicense(final License license, final String hostId, final Date referenceDate) {

		final LicenseResult r = new LicenseResult();
		r.license = license;

		if (!isMultiplatformEdition(getEdition(license)))
			r.addFlag(LicenseResult.INVALID_PRODUCT);

		if (!isUserOrNodeType(getLicenseType(license)))
			r.addFlag(LicenseResult.INVALID_LICENSE_TYPE);

		// hasMaintenance reports whether the expiry date is more than a day in the past, judged
		// against the current clock and not against referenceDate.
		if (hasMaintenance(license))
			r.addFlag(LicenseResult.LICENSE_EXPIRED);

		// Only one of the two maintenance flags can be set: a missing date is flagged directly,
		// and only a present date is compared with referenceDate.
		if (license.getMaintenanceDate() == null)
			r.addFlag(LicenseResult.MISSING_MAINTENACE_DATE);
		else if (isMaintenanceExpired(license, referenceDate))
			r.addFlag(LicenseResult.MAINTENANCE_EXPIRED);

		final LicenseType licenseType = getLicenseType(license);
		if (isNamedUserType(licenseType)) {
			// A named-user license must validate the string "user;hostId" built from the current
			// user and the given host id.
			if (!checkHostUser(license, FeatureNames.currentUser(), hostId))
				r.addFlag(LicenseResult.ID_MISMATCH);
		}

		if (isNodeLockedType(licenseType)) {
			// Node-locked licenses pass if either the current or the legacy feature name
			// validates.
			final boolean supported = checkFeature(license, FeatureNames.featureName()) ||
									  checkFeature(license, FeatureNames.legacyFeatureName());
			if (!supported)
				r.addFlag(LicenseResult.ID_MISMATCH);
		}

		return r;
	}

	public static boolean isNamedUserType(LicenseType type) {
		if (type == null)
			return false;
		switch (type) {
			case NAMED_USER:
			case NETWORK_NAMED_USER:
			case NETWORK_CONCURRENT_NU:
				return true;
		}
		return false;
	}

	public static boolean isNodeLockedType(LicenseType type) {
		if (type == null)
			return false;
		switch (type) {
			case NODE_LOCKED_OL:
			case NETWORK_NODE_LOCKED:
			case NETWORK_CONCURRENT_NL:
				return true;
		}
		return false;
	}

	public static boolean isMultiplatformEdition(Edition edition) {
		if (edition == null)
			return false;
		switch (edition) {
			case JALTALIO_TEAM:
			case JALTALIO_PRO:
			case JALTALIO_BASIC:
			case JALTALIO_STANDARD:
				// Single-platform editions are accepted only when the platform is not reported as
				// unsupported, while the multiplatform variants are accepted everywhere.
				return !Platform.isUnsupported();
			case JALTALIO_TEAM_MULTIPLATFORM:
			case JALTALIO_PRO_MULTIPLATFORM:
			case JALTALIO_BASIC_MULTIPLATFORM:
			case JALTALIO_STANDARD_MULTIPLATFORM:
				return true;
		}
		return false;
	}

	public static boolean hasEdition(License license) {
		return license.getExpiryDate() != null;
	}

	public static boolean isUserOrNodeType(LicenseType type) {
		if (type == null)
			return false;
		// Only NAMED_USER and NODE_LOCKED_OL pass, so the network variants that the named-user and
		// node-locked predicates recognise still get INVALID_LICENSE_TYPE from checkLicense.
		switch (type) {
			case NAMED_USER:
			case NODE_LOCKED_OL:
				return true;
		}
		return false;
	}

	public static Edition getEdition(final License license) {
		// Null-tolerant so that message code can pass a result whose license was never decoded.
		return (license == null || license.getProduct() == null) ? null : Edition.fromCode(license.getProduct().code);
	}

	public static LicenseType getLicenseType(final License license) {
		return (license == null || license.getType() == null) ? null : LicenseType.fromCode(license.getType().code);
	}

	private static boolean checkHostUser(final License license, final String user, final String hostid) {
		try {
			// Validation exceptions count as a failed check.
			return license.check(user +";"+hostid);
		} catch (InvalidLicenseException e) {
			return false;
		}
	}

	private static boolean checkFeature(final License license, String feature) {
		try {
			return license.check(feature);
		} catch (InvalidLicenseException e) {
			return false;
		}
	}

	private static boolean hasMaintenance(License license) {
		if (license.getExpiryDate() == null)
			return false;
		return isDateExpired(license.getExpiryDate());
	}

	private static boolean isMaintenanceExpired(License license, Date referenceDate) {
		if (license.getMaintenanceDate() == null)
			return false;
		final Calendar c = Calendar.getInstance();
		c.clear();
		c.setTime(license.getMaintenanceDate());
		c.add(Calendar.DAY_OF_MONTH, 1);
		// The deadline is one day after the maintenance date: for a date of day D at 00:00 the
		// limit is day D+1 at 00:00, so a reference date equal to the limit still passes and any
		// later one fails.
		return c.getTime().before(referenceDate);
	}

	private static boolean isDateExpired(Date date) {

		// return true once a full day has passed since date
		final Calendar c = Calendar.getInstance();
		c.clear();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, 1);
		// Compares against the current time, unlike isMaintenanceExpired, which uses the date
		// passed by the caller.
		final Date today = Calendar.getInstance().getTime();
		return c.getTime().before(today);
	}
}
