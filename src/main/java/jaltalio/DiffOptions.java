package jaltalio;

/**
 * Options of one comparison.
 */
public class DiffOptions {

	private final OverrideMode overrideMode;
	private final CaseMode caseMode = CaseMode.CASE_SENSITIVE;

	public DiffOptions(OverrideMode overrideMode) {
		this.overrideMode = overrideMode;
	}

	/** How attribute names are compared. */
	public CaseMode getCaseMode() {
		return caseMode;
	}
}
