package jaltalio;

/**
 * A Stateflow object named by its {@code name} attribute (data, events, messages, targets).
 */
public abstract class ChartNamedObject extends Machine {
	protected ChartNamedObject(ModelElement me) {
		super(me);
	}

	@Override
	public String getNameKey() {
		return "name";
	}

	public ConfigParam getNameAttribute() {
		return getAttribute("name");
	}
}
