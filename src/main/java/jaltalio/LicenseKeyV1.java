package jaltalio;

import java.security.GeneralSecurityException;
import java.util.Date;

/**
 * Version 1 licence keys. Their format and signature are not part of this program: no key decodes,
 * none is valid, and no field of one can be read.
 */
public final class LicenseKeyV1 {

	private LicenseKeyV1() {
	}

	/** @throws GeneralSecurityException always: the key's signature cannot be verified */
	public static LicenseKeyV1 decode(String key) throws GeneralSecurityException {
		throw new GeneralSecurityException(LicenseKeyCodec.UNVERIFIABLE);
	}

	/** False: no key can be verified. */
	public static boolean isValid(LicenseKeyData data) {
		return false;
	}

	public static Date getExpiryDate(LicenseKeyData data) {
		throw new InvalidLicenseException(LicenseKeyCodec.UNVERIFIABLE);
	}

	public static Date getMaintenanceDate(LicenseKeyData data) {
		throw new InvalidLicenseException(LicenseKeyCodec.UNVERIFIABLE);
	}

	public static boolean isPerpetual(LicenseKeyData data) {
		throw new InvalidLicenseException(LicenseKeyCodec.UNVERIFIABLE);
	}

	public static long getStartDate(LicenseKeyData data) {
		throw new InvalidLicenseException(LicenseKeyCodec.UNVERIFIABLE);
	}

	public static long getEndDate(LicenseKeyData data) {
		throw new InvalidLicenseException(LicenseKeyCodec.UNVERIFIABLE);
	}

	public static long getEmailHash(LicenseKeyData data) {
		throw new InvalidLicenseException(LicenseKeyCodec.UNVERIFIABLE);
	}

	public static int getProductCode(LicenseKeyData data) {
		throw new InvalidLicenseException(LicenseKeyCodec.UNVERIFIABLE);
	}

	public static long computeEmailHash(String userName, String email) {
		throw new InvalidLicenseException(LicenseKeyCodec.UNVERIFIABLE);
	}
}
