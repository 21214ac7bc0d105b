/*
 * Holds the target, base and contributor ConfigParams of one attribute, plus the DiffNode it came
 * from, which setSource sets later and getSource reports.
 */
package jaltalio;

/**
 * One attribute of an element in its three versions (absent ones are null).
 */
public class ThreeWayEntry implements WorkspaceItem {

	private final ConfigParam target;
	private final ConfigParam base;
	private final ConfigParam contrib;
	private DiffNode source;

	public ThreeWayEntry(ConfigParam target, ConfigParam base, ConfigParam contrib) {
		this.target = target;
		this.base = base;
		this.contrib = contrib;
	}

	public ConfigParam getTargetParam() {
		return target;
	}

	public ConfigParam getBaseParam() {
		return base;
	}

	public ConfigParam getContribParam() {
		return contrib;
	}

	/** The attribute's name. */
	public String getAttribute() {
		// The name comes from the first present version, in the order target, base, contributor;
		// when all three are null this throws a NullPointerException.
		return (target != null ? target : (base != null ? base : contrib)).getName();
	}

	@Override
	public DiffNode getSource() {
		return source;
	}

	void setSource(DiffNode source) {
		this.source = source;
	}
}
