package jaltalio;

/**
 * A transition without a type: a plain wire from one object to another.
 */
public class UntypedTransition extends Transition {
	public UntypedTransition(ModelElement me) {
		super(me);
	}
}
