package jaltalio;

/**
 * Whether a connection joins a shared MATLAB session or starts one of its own.
 */
public enum SharingMode {
	SHARED,
	DEDICATED
}
