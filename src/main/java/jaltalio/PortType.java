package jaltalio;

/**
 * The kind of a Stateflow entry/exit port or port junction, from its {@code pType} number.
 */
public enum PortType {
	EntryJunction, ExitJunction, EntryPort, ExitPort,
	/** A pType number that is none of the four. */
	Unknown;

	/** The kind for a pType number: 0 to 3 in the order above; any other number gives Unknown. */
	public static PortType fromCode(int code) {
		return code >= 0 && code < Unknown.ordinal() ? values()[code] : Unknown;
	}
}
