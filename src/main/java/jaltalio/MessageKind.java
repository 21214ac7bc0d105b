package jaltalio;

/**
 * The kind of action a merge message reports on.
 */
public enum MessageKind {
	/** A copy into the target failed. */
	COPY,
	/** A delete from the target failed. */
	DELETE
}
