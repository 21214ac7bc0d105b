package jaltalio;

/**
 * A decoded version 5 licence key. {@link LicenseKeyCodec} cannot verify any key, so none is ever
 * made.
 */
public abstract class LicenseKeyV5 implements License {
}
