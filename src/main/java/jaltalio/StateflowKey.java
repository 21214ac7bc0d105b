package jaltalio;

/**
 * A Stateflow object, by the MATLAB variable that holds it.
 */
public class StateflowKey extends MergeKey {

	private final String variable;

	public StateflowKey(String variable) {
		this.variable = variable;
	}

	public String getVariable() {
		return variable;
	}

	@Override
	protected Object[] parts() {
		return new Object[] { variable };
	}
}
