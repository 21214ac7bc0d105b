package jaltalio;

/**
 * MATLAB releases from which the program relies on a feature.
 */
public enum ModelFeature {
	/** R14SP1 (7.0.1): the oldest release the program's MATLAB scripts serve. */
	R14SP1_SUPPORT(new MatlabVersion(7, 0)),
	/** R14SP3 (7.1): Stateflow positions are kept as doubles after this release. */
	DOUBLE_POSITIONS_AFTER(new MatlabVersion(7, 1)),
	/** R2006a (7.2): Stateflow reports positions as doubles. */
	DOUBLE_POSITIONS(new MatlabVersion(7, 2)),
	/** R2007b (7.5): deleting a block removes the lines left unconnected in a second step. */
	TWO_PHASE_DELETE(new MatlabVersion(7, 5)),
	/** R2008b (7.7): chart inputs and outputs of trigger and function-call kind have their own classes. */
	EVENT_TRIGGERS(new MatlabVersion(7, 7)),
	/** R2016a (9.0): area annotations. */
	AREA_ANNOTATION(new MatlabVersion(9, 0)),
	/** R2016b: the first release with the Engine API for Java. */
	VERSION_CHECK(new MatlabVersion(9, 1)),
	/** R2017b (9.3): Stateflow annotations (Stateflow.Annotation) replace notes. */
	ANNOTATIONS(new MatlabVersion(9, 3));

	private final MatlabVersion id;

	ModelFeature(MatlabVersion id) {
		this.id = id;
	}

	/**
	 * The release that brings the feature.
	 */
	public MatlabVersion getId() {
		return id;
	}

	/** Whether this feature's release is later than the other's. */
	public boolean isAfter(ModelFeature other) {
		return id.compareTo(other.id) > 0;
	}

	/** Whether this feature's release is the other's or later. */
	public boolean isAtLeast(ModelFeature other) {
		return id.compareTo(other.id) >= 0;
	}
}
