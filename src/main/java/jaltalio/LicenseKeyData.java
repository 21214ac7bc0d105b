package jaltalio;

/**
 * The fields of a version 1 licence key. The key format and its signature are not part of this
 * program, so no key can be parsed.
 */
public class LicenseKeyData {

	private LicenseKeyData() {
	}

	/** @throws InvalidLicenseException always: no key can be verified */
	public static LicenseKeyData parse(String key) {
		throw new InvalidLicenseException(LicenseKeyCodec.UNVERIFIABLE);
	}

	public int getVersion() {
		throw new InvalidLicenseException(LicenseKeyCodec.UNVERIFIABLE);
	}
}
