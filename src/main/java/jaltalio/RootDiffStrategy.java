/*
 * Aligns whole models three-way: the base-target, base-contributor and target-contributor matchers
 * go to the superclass, and the remaining alignment compares the target and contributor sessions
 * with the target-contributor matcher.
 */
package jaltalio;

/**
 * The three-way alignment of whole models.
 */
public class RootDiffStrategy extends DiffStrategy {

	private final Session target;
	private final Session contrib;

	public RootDiffStrategy(Session target, Session base, Session contrib, Matcher2 baseTarget,
			Matcher2 baseContrib, Matcher2 targetContrib) {
		super(baseTarget, baseContrib, targetContrib);
		this.target = target;
		this.contrib = contrib;
	}

	@Override
	protected void alignRest(Model progress) {
		new SessionAligner(target, contrib, targetContrib, null).align(progress);
	}
}
