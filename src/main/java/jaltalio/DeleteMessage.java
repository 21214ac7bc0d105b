package jaltalio;

/**
 * A merge message for delete actions.
 */
public class DeleteMessage extends MergeMessage {

	private final String message;

	/**
	 * The text goes to the superclass and message stays null. The other constructor keeps the text
	 * here and passes the exception instead.
	 */
	public DeleteMessage(ElementType kind, String msg) {
		super(MessageKind.DELETE, kind, msg);
		message = null;
	}

	public DeleteMessage(ElementType kind, String msg, Throwable e) {
		super(MessageKind.DELETE, kind, e);
		message = msg;
	}

}
