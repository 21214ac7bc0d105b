package jaltalio;

/**
 * The names Simulink gives new blocks ("Gain", "Gain3").
 */
public final class BlockNames {

	private BlockNames() {
	}

	/** True when the name is the one Simulink gives a new block of the type. */
	public static boolean isDefaultName(String name, String blockType) {
		return NameMatcher.matches(name, blockType);
	}

	/** The name without its trailing number: "Gain3" gives "Gain". */
	public static String baseName(String name) {
		int end = name.length();
		while (end > 0 && Character.isDigit(name.charAt(end - 1))) {
			end--;
		}
		return name.substring(0, end);
	}
}
