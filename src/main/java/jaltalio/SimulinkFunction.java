package jaltalio;

/**
 * A Stateflow function made of a Simulink subsystem.
 */
public class SimulinkFunction extends Function {
	public SimulinkFunction(ModelElement me) {
		super(me);
	}

	@Override
	public String getTypeName() {
		return "Stateflow.SLFunction";
	}
}
