package jaltalio;

/**
 * A plain Stateflow state (OR or AND state).
 */
public class ChartState extends State {
	protected ChartState(ModelElement me) {
		super(me);
	}

	@Override
	public String getTypeName() {
		return "Stateflow.State";
	}
}
