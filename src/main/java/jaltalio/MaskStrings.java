package jaltalio;

/**
 * The older form of a block mask's parameters: the names in MaskVariables ({@code gain=@1;offset=@2;}) and the
 * values, in the same order, in MaskValueString ({@code 2|0}).
 */
public final class MaskStrings {
	private MaskStrings() {
	}

	/** The parameter names, without their "=@n" or "=&n" part. */
	public static String[] splitNames(String maskVariables) {
		String[] entries = maskVariables.split(";");
		int n = entries.length > 0 && entries[entries.length - 1].isEmpty() ? entries.length - 1 : entries.length;
		String[] names = new String[n];
		for (int i = 0; i < n; i++) {
			int eq = entries[i].indexOf('=');
			names[i] = eq == -1 ? entries[i] : entries[i].substring(0, eq);
		}
		return names;
	}

	/** The values, split at '|'; empty values are kept. */
	public static String[] splitValues(String maskValueString) {
		return maskValueString.split("\\|", -1);
	}

	/** The value string with the i-th value replaced. */
	public static String replaceAt(String maskValueString, int i, String value) {
		String[] values = splitValues(maskValueString);
		values[i] = value;
		return String.join("|", values);
	}
}
