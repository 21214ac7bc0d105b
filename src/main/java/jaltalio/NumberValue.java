package jaltalio;

/**
 * A numeric value, such as {@code SrcPort 1} or {@code Version 7.4}.
 */
public class NumberValue extends SfPosition {
	public final Number value;

	public NumberValue(Number value) {
		super(value.toString());
		this.value = value;
	}

	/**
	 * How alike two numbers are, from 1 (equal) down to 0 (one is zero and the other not, or they differ in sign).
	 */
	public static float similarity(double a, double b) {
		if (a == b) {
			return 1f;
		}
		return (float) Math.max(0, 1 - Math.abs(a - b) / (Math.abs(a) + Math.abs(b)));
	}
}
