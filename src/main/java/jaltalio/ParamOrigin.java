package jaltalio;

/**
 * The file order given to parameters the program makes itself rather than reads.
 */
public final class ParamOrigin {
	public static final int DEFAULT = 0;

	private ParamOrigin() {
	}
}
