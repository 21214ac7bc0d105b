package jaltalio;

/**
 * The kind of licence a key grants.
 */
public enum LicenseType {
	NAMED_USER(1),
	NODE_LOCKED_OL(2),
	NETWORK_NAMED_USER(3),
	NETWORK_NODE_LOCKED(4),
	NETWORK_CONCURRENT_NU(5),
	NETWORK_CONCURRENT_NL(6),
	TRIAL(7);

	public final int code;

	LicenseType(int code) {
		this.code = code;
	}

	/** The type with the given code, or null for an unknown code. */
	public static LicenseType fromCode(int code) {
		for (LicenseType type : values()) {
			if (type.code == code)
				return type;
		}
		return null;
	}
}
