package jaltalio;

/**
 * One workspace variable and how each model's version differs from the reference (the base, or in two-way mode
 * the target).
 */
public class ComparisonEntry {

	private final String name;
	private final ChangeKind baseChange;
	private final ChangeKind targetChange;
	private final ChangeKind contribChange;

	ComparisonEntry(String name, ChangeKind baseChange, ChangeKind targetChange, ChangeKind contribChange) {
		this.name = name;
		this.baseChange = baseChange;
		this.targetChange = targetChange;
		this.contribChange = contribChange;
	}

	public String getName() {
		return name;
	}

	public ChangeKind getBaseChange() {
		return baseChange;
	}

	public ChangeKind getTargetChange() {
		return targetChange;
	}

	public ChangeKind getContribChange() {
		return contribChange;
	}
}
