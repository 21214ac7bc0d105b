package jaltalio;

/**
 * A merge message about a copy into the target that failed.
 */
public class MergeError extends MergeMessage {

	public MergeError(ElementType type, String text) {
		super(MessageKind.COPY, type, text);
	}

	/**
	 * @param element what was to be copied
	 * @param target where it was to be copied
	 */
	public MergeError(ElementType type, String element, String target, Throwable cause) {
		super(MessageKind.COPY, type, element + " -> " + target, cause);
	}
}
