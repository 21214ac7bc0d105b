/*
 * Reads version, edition, license type and two dates from a license key without validating it
 * against a host or user. parse picks a decoder by the key's version and converts the decoded key
 * into an immutable LicenseInfo through a per-version factory. Unknown versions are logged and
 * thrown as UnknownVersionException.
 */
package jaltalio;

import java.security.GeneralSecurityException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseInfo {
	private static final Logger log = LoggerFactory.getLogger(LicenseInfo.class);

	public final int version; // 1,4,5, etc..
	public final Edition edition;
	public final LicenseType licenseType; // named user, node locked, trial
	public final Date startDate;
	public final Date endDate;

	public static LicenseInfo parse(final String licenseKey) {
		final int version = LicenseKeyCodec.versionOf(licenseKey);
		switch (version) {
		case 1:
			try {
				return fromV1(LicenseKeyV1.decode(licenseKey));
			} catch (GeneralSecurityException e) {
				// Version 1 keys are decoded cryptographically; a GeneralSecurityException is
				// rethrown as InvalidLicenseException naming the exception class and the key.
				throw new InvalidLicenseException(e.getClass().getSimpleName()
						+ " while encoding/decoding version " + version + " license key: " + licenseKey);
			}
		case 4:
			final LicenseKeyV4 licenseKeyV4 = LicenseKeyCodec.decode(LicenseKeyV4.class, licenseKey);
			return fromV4(licenseKeyV4);
		case 5:
			final LicenseKeyV5 licenseKeyV5 = LicenseKeyCodec.decode(LicenseKeyV5.class, licenseKey);
			return fromV5(licenseKeyV5);
		default:
			final String message = "Unable to decode version " + version + " license key: " + licenseKey;
			UnknownVersionException exception = new UnknownVersionException(message);
			log.error("", exception);
			throw exception;
		}
	}

	private static LicenseInfo fromV1(final LicenseKeyV1 key1) {
		final Edition edition = Edition.fromCode(LicenseKeyUtils.editionCode(key1));
		// Version 1 keys only distinguish trial from named user.
		final LicenseType licenseType = LicenseKeyUtils.isTrial(key1) ? LicenseType.TRIAL : LicenseType.NAMED_USER;
		final Date startDate = LicenseKeyUtils.startDate(key1);
		final Date endDate = LicenseKeyUtils.endDate(key1);
		return new LicenseInfo(1,edition,licenseType,startDate,endDate);
	}

	private static LicenseInfo fromV4(final LicenseKeyV4 key4) {
		final Edition edition = LicenseChecker.getEdition(key4);
		final LicenseType licenseType = LicenseChecker.getLicenseType(key4);
		// For versions 4 and 5, startDate holds the key's expiry date and endDate its maintenance
		// date.
		final Date startDate = key4.getExpiryDate();
		final Date endDate   = key4.getMaintenanceDate();
		return new LicenseInfo(4,edition,licenseType,startDate,endDate);
	}

	private static LicenseInfo fromV5(final LicenseKeyV5 key5) {
		final Edition edition = LicenseChecker.getEdition(key5);
		final LicenseType licenseType = LicenseChecker.getLicenseType(key5);
		final Date startDate = key5.getExpiryDate();
		final Date endDate   = key5.getMaintenanceDate();
		return new LicenseInfo(5,edition,licenseType,startDate,endDate);
	}

	private LicenseInfo(int version, Edition edition, LicenseType licenseType, Date startDate, Date endDate) {
		this.version = version;
		this.edition = edition;
		this.licenseType = licenseType;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public boolean isNamedUser() {
		return LicenseChecker.isNamedUserType(licenseType);
	}

	public boolean isNodeLocked() {
		return LicenseChecker.isNodeLockedType(licenseType);
	}

	public boolean isTrial() {
		return licenseType == LicenseType.TRIAL;
	}

	public boolean isMaintained() {
		// A non-trial license counts as maintained whenever startDate is set, which for versions 4
		// and 5 is the key's expiry date.
		return !isTrial() && startDate != null;
	}

}
