package jaltalio;

/**
 * A quoted text value, such as {@code Name "Gain"}; its text is the content without quotes.
 */
public class ExpressionValue extends SfPosition {
	public ExpressionValue(ExpressionToken token) {
		this(token.toDisplayString());
	}

	private ExpressionValue(String text) {
		super(text);
	}

	/** The value for the given content. */
	public static ExpressionValue of(String text) {
		return new ExpressionValue(text);
	}
}
