package jaltalio;

/**
 * The value of a model parameter. Every value has a text form, the text as the model file gives it without quotes;
 * values of one class with the same text are equal, and so are a word, a quoted text and a number of one text, which a
 * package's XML text does not tell apart (an .mdl's {@code Gain "2"} is a package's {@code <P Name="Gain">2</P>}).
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

	/** Values of one kind can be compared with each other; words, quoted texts and numbers with each other too. */
	public boolean isComparableTo(SfPosition other) {
		return other != null && (getClass() == other.getClass() || isText() && other.isText());
	}

	private boolean isText() {
		return this instanceof StringValue || this instanceof ExpressionValue || this instanceof NumberValue;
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
	 * How alike this value is to another it is comparable to, from 0 to 1: with EXACT 1 for equal values or texts and 0
	 * otherwise; with CLOSE a graded score of their texts (numbers by their distance).
	 */
	public float similarity(SfPosition other, MatchPrecision precision) {
		if (equals(other) || asString().equals(other.asString())) {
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
