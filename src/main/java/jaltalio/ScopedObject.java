package jaltalio;

/**
 * A Stateflow data item, event or message, whose {@code scope} says whether it is a chart input, output or local.
 */
public abstract class ScopedObject extends ChartNamedObject {
	protected ScopedObject(ModelElement me) {
		super(me);
	}

	/** The scope text, such as INPUT_DATA or OUTPUT_EVENT, or null when there is none. */
	public String getScope() {
		ConfigParam scope = getAttribute("scope");
		return scope == null ? null : scope.getValue().asString();
	}

	public boolean isInputLike() {
		String scope = getScope();
		return scope != null && scope.startsWith("INPUT_");
	}

	public boolean isOutputLike() {
		String scope = getScope();
		return scope != null && scope.startsWith("OUTPUT_");
	}

	public boolean isInput() {
		return isInputLike();
	}

	public boolean isOutput() {
		return isOutputLike();
	}

	/** True when the object is a port of the chart. */
	public boolean isExported() {
		return isInput() || isOutput();
	}

	/** The {@code port} attribute, which gives the chart port number. */
	public ConfigParam getPositionAttribute() {
		return getAttribute("port");
	}

	/** The chart port number's text, or null when the object is no port. */
	public String getPortName() {
		ConfigParam port = getPositionAttribute();
		return port == null ? null : port.getValue().asString();
	}

	public String getAttributeValue(String name) {
		ConfigParam attr = getAttribute(name);
		return attr == null ? null : attr.getValue().asString();
	}
}
