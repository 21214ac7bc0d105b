/*
 * Keeps the numbers and builds their bracketed text once, handing it to the parent as the value's
 * text.
 */
package jaltalio;

/**
 * A list of numbers written with commas, such as {@code Position [20, 43, 50, 57]}.
 */
public class IntArrayValue extends SfPosition {
	public final Number[] values;

	public IntArrayValue(Number[] values) {
		this(values, ", ");
	}

	protected IntArrayValue(Number[] values, String separator) {
		super(join(values, separator));
		this.values = values;
	}

	/**
	 * For 20 and 43 with separator ", " this gives "[20, 43]"; an empty array gives "[]".
	 */
	private static String join(Number[] values, String separator) {
		StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				b.append(separator);
			}
			b.append(values[i]);
		}
		return b.append(']').toString();
	}
}
