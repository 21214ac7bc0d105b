/*
 * Hands the three matchers to DiffStrategy and implements its alignRest step by running a
 * SystemAligner over the selected target and contributor subsystems with the target–contributor
 * matcher.
 */
package jaltalio;

/**
 * The three-way alignment of selected subsystems.
 */
public class SubsystemDiffStrategy extends DiffStrategy {

	private final System target;
	private final System contrib;

	public SubsystemDiffStrategy(System target, System base, System contrib, Matcher2 baseTarget,
			Matcher2 baseContrib, Matcher2 targetContrib) {
		super(baseTarget, baseContrib, targetContrib);
		this.target = target;
		this.contrib = contrib;
	}

	@Override
	protected void alignRest(Model progress) {
		new SystemAligner(target, contrib, targetContrib).align(progress);
	}
}
