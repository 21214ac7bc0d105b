package jaltalio;

/**
 * Reads version 4 and 5 licence keys. The key format and its signature are not part of this
 * program, so no key can be verified: every key is refused as invalid.
 */
public class LicenseKeyCodec {
	static final String UNVERIFIABLE = "The licence key format is not known to this program; the key cannot be verified";

	/** @throws InvalidLicenseException always: the version cannot be read from an unverified key */
	public static int versionOf(String key) {
		throw new InvalidLicenseException(UNVERIFIABLE);
	}

	/** @throws InvalidLicenseException always: no key can be verified */
	public static <T> T decode(Class<T> type, String key) {
		throw new InvalidLicenseException(UNVERIFIABLE);
	}
}
