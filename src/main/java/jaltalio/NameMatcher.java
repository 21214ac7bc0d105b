package jaltalio;

/**
 * Recognises the names Simulink gives new blocks: the block type, optionally followed by a number ("Gain",
 * "Gain3"), in any case ("Subsystem" for type SubSystem).
 */
public final class NameMatcher {
	private NameMatcher() {
	}

	public static boolean matches(String name, String blockType) {
		if (name.length() < blockType.length() || !name.regionMatches(true, 0, blockType, 0, blockType.length())) {
			return false;
		}
		for (int i = blockType.length(); i < name.length(); i++) {
			if (!Character.isDigit(name.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
