package jaltalio;

/**
 * A junction that belongs to a state as its entry or exit junction (a "port" section with a junction pType).
 */
public class ParentedJunction extends Junction {
	private final PortType portType;

	public ParentedJunction(ModelElement me, PortType portType) {
		super(me);
		this.portType = portType;
	}

	public PortType getPortType() {
		return portType;
	}

	@Override
	public String getKindName() {
		return "port";
	}

	/** The junction's label, or "" when it has none. */
	@Override
	public String getName() {
		ConfigParam label = getLabelAttr();
		return label == null ? "" : label.getValue().asString();
	}

	/** The kind of port it is ("pType": entry or exit), which a counterpart must share. */
	public ConfigParam getOwnerAttribute() {
		return getAttribute("pType");
	}
}
