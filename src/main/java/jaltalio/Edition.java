package jaltalio;

/**
 * The product editions a licence can grant. The code is the number a licence carries for its
 * product (see {@link Product}); the product name is the one sent to the licence server and shown
 * to the user.
 */
public enum Edition {
	SIMDIFF(1, "SimDiff"),
	SIMDIFF_LT(2, "SimDiff LT"),
	JALTALIO_TEAM(3, "Team"),
	JALTALIO_PRO(4, "Pro"),
	JALTALIO_BASIC(5, "Basic"),
	JALTALIO_STANDARD(6, "Standard"),
	JALTALIO_TEAM_MULTIPLATFORM(7, "Team Multiplatform"),
	JALTALIO_PRO_MULTIPLATFORM(8, "Pro Multiplatform"),
	JALTALIO_BASIC_MULTIPLATFORM(9, "Basic Multiplatform"),
	JALTALIO_STANDARD_MULTIPLATFORM(10, "Standard Multiplatform");

	public final int code;
	public final String productName;

	Edition(int code, String productName) {
		this.code = code;
		this.productName = productName;
	}

	/** The edition with the given code, or null for an unknown code. */
	public static Edition fromCode(int code) {
		for (Edition edition : values()) {
			if (edition.code == code)
				return edition;
		}
		return null;
	}
}
