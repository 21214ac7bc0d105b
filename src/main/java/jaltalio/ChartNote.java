package jaltalio;

/**
 * A note box of a chart; its text is its label.
 */
public class ChartNote extends State {
	public ChartNote(ModelElement me) {
		super(me);
	}

	@Override
	public String getTypeName() {
		return "Stateflow.Note";
	}
}
