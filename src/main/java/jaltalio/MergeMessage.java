package jaltalio;

/**
 * A message about a merge action that failed: what kind of action, on what kind of element, and why.
 * It is thrown inside an action and recorded in the action's result.
 */
public class MergeMessage extends RuntimeException {

	private final MessageKind kind;
	private final ElementType type;

	public MergeMessage(MessageKind kind, ElementType type, String text) {
		super(text);
		this.kind = kind;
		this.type = type;
	}

	public MergeMessage(MessageKind kind, ElementType type, Throwable cause) {
		this(kind, type, cause.getMessage(), cause);
	}

	/**
	 * @param text what the action was applied to
	 * @param cause why it failed
	 */
	public MergeMessage(MessageKind kind, ElementType type, String text, Throwable cause) {
		super(text, cause);
		this.kind = kind;
		this.type = type;
	}

	public MessageKind getKind() {
		return kind;
	}

	public ElementType getType() {
		return type;
	}

	@Override
	public String toString() {
		String text = type + ": " + getMessage();
		Throwable cause = getCause();
		return cause == null || cause.getMessage() == null || cause.getMessage().equals(getMessage()) ? text
				: text + ": " + cause.getMessage();
	}
}
