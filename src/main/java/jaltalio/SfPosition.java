package jaltalio;

/**
 * The value of a model parameter. Every value has a text form, the text as the model file gives it without quotes;
 * values of one class with the same text are equal.
 */
public abstract class SfPosition {
	private final String text;

	protected SfPosition(String text) {
		this.text = text;
	}

	public String asString() {
		return text;
	}

	public String asText() {
		return asString();
	}

	public String getText() {
		return asString();
	}

	public String format() {
		return asString();
	}

	/** Values of one kind can be compared with each other. */
	public boolean isComparableTo(SfPosition other) {
		return other != null && getClass() == other.getClass();
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && asString().equals(((SfPosition) o).asString());
	}

	@Override
	public int hashCode() {
		return asString().hashCode();
	}

	@Override
	public String toString() {
		return asString();
	}

	/**
	 * How alike this value is to another of its kind, from 0 to 1: with EXACT 1 for equal values and 0 otherwise;
	 * with CLOSE a graded score of their texts (numbers by their distance).
	 */
	public float similarity(SfPosition other, MatchPrecision precision) {
		if (equals(other)) {
			return 1f;
		}
		if (precision == MatchPrecision.EXACT) {
			return 0f;
		}
		if (this instanceof NumberValue && other instanceof NumberValue) {
			return NumberValue.similarity(((NumberValue) this).value.doubleValue(), ((NumberValue) other).value.doubleValue());
		}
		return AbstractSequenceAligner.similarityOf(asString(), other.asString());
	}
}
