package jaltalio;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Helpers for the attributes of mask parameters.
 */
public final class ParamUtils {

	/**
	 * The attributes a mask-parameter table shows, in column order. Order is numbered by the
	 * table, and Range is shown inside the Type cell.
	 */
	static final List<String> DISPLAYED = Arrays.asList("Prompt", "Name", "Value", "Type", "Evaluate", "Tunable",
			"TabName", "Enabled", "Visible", "Callback", "ToolTip", "NeverSave", "Internal", "ReadOnly", "ConstraintName");

	private ParamUtils() {
	}

	/**
	 * The names without duplicates, in the order given.
	 */
	public static Set<String> toSet(String[] names) {
		return new LinkedHashSet<String>(Arrays.asList(names));
	}

	/**
	 * Whether the attribute has a column of its own in a mask-parameter table.
	 */
	public static boolean isDisplayed(String name) {
		return DISPLAYED.contains(name);
	}
}
