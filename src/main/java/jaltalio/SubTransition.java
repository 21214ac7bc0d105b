package jaltalio;

/**
 * One wire (type SUB) of a transition that crosses the border of a subchart.
 */
public class SubTransition extends Transition {
	public SubTransition(ModelElement me) {
		super(me);
	}

	/** True when both ends are resolved. */
	public boolean isConnected() {
		return getSource() != null && getDestination() != null;
	}
}
