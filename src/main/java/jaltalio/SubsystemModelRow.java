package jaltalio;

/**
 * A model row that can also name a subsystem of its model ("" for the whole model).
 */
public class SubsystemModelRow extends ModelRow {
	private String subsystemPath = "";

	public SubsystemModelRow(ModelRole role) {
		super(role);
	}

	/**
	 * The hint shows under the field while the path is empty.
	 */
	public SubsystemModelRow(ModelRole role, String hint) {
		super(role);
		this.hint = hint;
		pathChanged();
	}

	public String getSubsystemPath() {
		return subsystemPath;
	}

	public void setSubsystemPath(String subsystemPath) {
		this.subsystemPath = subsystemPath;
	}
}
