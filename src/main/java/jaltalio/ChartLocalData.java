package jaltalio;

/**
 * A Stateflow code-generation target (the "target" section of the machine).
 */
public class ChartLocalData extends ChartNamedObject {
	public ChartLocalData(ModelElement me) {
		super(me);
	}

	@Override
	public String getKindName() {
		return "target";
	}

	@Override
	public String getTypeName() {
		return "Stateflow.Target";
	}
}
