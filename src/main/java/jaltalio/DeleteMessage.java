package jaltalio;

/**
 * A merge message for delete actions.
 */
public class DeleteMessage extends MergeMessage {

	private final String message;

	/**
	 * The text goes to the superclass and message stays null. The other constructor passes both the
	 * text and the exception, and keeps the text here too.
	 */
	public DeleteMessage(ElementType kind, String msg) {
		super(MessageKind.DELETE, kind, msg);
		message = null;
	}

	public DeleteMessage(ElementType kind, String msg, Throwable e) {
		super(MessageKind.DELETE, kind, msg, e);
		message = msg;
	}

}
