package jaltalio;

/**
 * Aligns target and contributor in a three-way comparison: first through the base (a target and a contributor
 * element that match the same base element are partners), then the rest directly.
 */
public abstract class DiffStrategy {

	protected final Matcher2 baseTarget;
	protected final Matcher2 baseContrib;
	protected final Matcher2 targetContrib;

	protected DiffStrategy(Matcher2 baseTarget, Matcher2 baseContrib, Matcher2 targetContrib) {
		this.baseTarget = baseTarget;
		this.baseContrib = baseContrib;
		this.targetContrib = targetContrib;
	}

	public void run() {
		for (AlignmentPair bt : baseTarget.getPairs()) {
			BlockElement contrib = baseContrib.partnerOf(bt.getLeft(), Side.LEFT);
			if (contrib != null) {
				new AlignmentPair(bt.getRight(), contrib).setMatcher(targetContrib);
			}
		}
		targetContrib.setComposed();
		alignRest(Model.NO_PROGRESS);
	}

	/**
	 * Aligns the target and contributor elements the base did not pair.
	 */
	protected abstract void alignRest(Model progress);
}
