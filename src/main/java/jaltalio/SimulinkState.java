package jaltalio;

/**
 * A Stateflow state that runs a Simulink action subsystem.
 */
public class SimulinkState extends ChartState {
	public SimulinkState(ModelElement me) {
		super(me);
	}

	@Override
	public String getTypeName() {
		return "Stateflow.SimulinkBasedState";
	}
}
