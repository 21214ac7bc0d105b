package jaltalio;

/**
 * A Stateflow message: a "data" section whose "message" child has isMessage 1.
 */
public class ChartOutputData extends ScopedObject {
	public ChartOutputData(ModelElement me) {
		super(me);
	}

	@Override
	public String getKindName() {
		return "data";
	}

	@Override
	public String getTypeName() {
		return "Stateflow.Message";
	}
}
