package jaltalio;

import java.util.Date;

/**
 * Fields of a decoded version 1 key. No version 1 key decodes (see {@link LicenseKeyV1}), so none
 * can be read.
 */
public class LicenseKeyUtils {

	public static int editionCode(LicenseKeyV1 key) {
		throw new InvalidLicenseException(LicenseKeyCodec.UNVERIFIABLE);
	}

	public static boolean isTrial(LicenseKeyV1 key) {
		throw new InvalidLicenseException(LicenseKeyCodec.UNVERIFIABLE);
	}

	public static Date startDate(LicenseKeyV1 key) {
		throw new InvalidLicenseException(LicenseKeyCodec.UNVERIFIABLE);
	}

	public static Date endDate(LicenseKeyV1 key) {
		throw new InvalidLicenseException(LicenseKeyCodec.UNVERIFIABLE);
	}
}
