package jaltalio;

/**
 * MATLAB releases from which the program relies on a feature.
 */
public enum ModelFeature {
	/** R14SP1 (7.0.1): the oldest release the program's MATLAB scripts serve. */
	R14SP1_SUPPORT(new MatlabVersion(7, 0)),
	/** R2016b: the first release with the Engine API for Java. */
	VERSION_CHECK(new MatlabVersion(9, 1));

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
}
