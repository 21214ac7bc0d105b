package jaltalio;

/**
 * The Stateflow machine of a model (the "machine" section): the root the charts are resolved in.
 */
public class ModelRoot extends SfContainer {
	public ModelRoot(ModelElement me) {
		super(me);
	}

	/** The machine is above every chart. */
	@Override
	public Chart getRoot() {
		return null;
	}

	@Override
	public String getNameKey() {
		return "name";
	}

	@Override
	public String getKindName() {
		return "machine";
	}

	@Override
	public String getTypeName() {
		return "Stateflow.Machine";
	}
}
