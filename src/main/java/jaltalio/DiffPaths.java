package jaltalio;

/**
 * The workspace sources of the base, target and contributor models; each may be null.
 */
public class DiffPaths {
	private final DiffPath basePaths;
	private final DiffPath targetPaths;
	private final DiffPath contribPaths;

	public DiffPaths(DiffPath basePaths, DiffPath targetPaths, DiffPath contribPaths) {
		this.basePaths = basePaths;
		this.targetPaths = targetPaths;
		this.contribPaths = contribPaths;
	}

	public DiffPath getBasePaths() {
		return basePaths;
	}

	public DiffPath getTargetPaths() {
		return targetPaths;
	}

	public DiffPath getContribPaths() {
		return contribPaths;
	}
}
