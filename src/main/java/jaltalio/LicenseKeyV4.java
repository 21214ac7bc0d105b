package jaltalio;

/**
 * A decoded version 4 licence key. {@link LicenseKeyCodec} cannot verify any key, so none is ever
 * made.
 */
public abstract class LicenseKeyV4 implements License {
}
