package jaltalio;

/**
 * A Stateflow port, which has a position and a label of its own.
 */
public interface PortNameProvider extends PositionedNode {
	/** The port's own label text, or "" when it has none. */
	static String nameOf(Port port) {
		ConfigParam label = port.getAttribute(port.getNameKey());
		return label == null ? "" : label.getValue().asString();
	}
}
