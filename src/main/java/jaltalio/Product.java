package jaltalio;

/**
 * The product a licence key names; its code is the edition code (see {@link Edition#fromCode}).
 */
public enum Product {
	JALTALIO_TEAM(3),
	JALTALIO_PRO(4),
	JALTALIO_BASIC(5),
	JALTALIO_STANDARD(6),
	JALTALIO_TEAM_MULTIPLATFORM(7),
	JALTALIO_PRO_MULTIPLATFORM(8),
	JALTALIO_BASIC_MULTIPLATFORM(9),
	JALTALIO_STANDARD_MULTIPLATFORM(10);

	public final int code;

	Product(int code) {
		this.code = code;
	}

	/** @throws IllegalArgumentException for an unknown code */
	public static Product fromCode(int code) {
		for (Product product : values()) {
			if (product.code == code)
				return product;
		}
		throw new IllegalArgumentException("Unknown product code: " + code);
	}
}
