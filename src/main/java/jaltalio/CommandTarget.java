package jaltalio;

/**
 * The output variables of a call to one of the program's MATLAB helper functions, which every helper sets and
 * ModelUtils.assertSuccess reads back.
 */
public class CommandTarget {

	/** {@code [retValue, errorMsg]}: the helper's success flag and its error text. */
	public static final String[] RESULT_VARIABLES = {"retValue", "errorMsg"};

	/** Same as {@link #RESULT_VARIABLES}. */
	public static final String[] DEFAULT = RESULT_VARIABLES;
}
