package jaltalio;

/**
 * The models a merge works on: the contributor model whose differences are applied, the target model they are
 * applied to, both loaded in MATLAB, and MATLAB's release.
 */
public class ModelWorkspace {

	private final SimulinkModel contributor;
	private final SimulinkModel target;
	private final MatlabVersion matlabRelease;

	public ModelWorkspace(SimulinkModel contributor, SimulinkModel target, MatlabVersion matlabRelease) {
		this.contributor = contributor;
		this.target = target;
		this.matlabRelease = matlabRelease;
	}

	public SimulinkModel getContributor() {
		return contributor;
	}

	public SimulinkModel getTarget() {
		return target;
	}

	public MatlabVersion getMatlabRelease() {
		return matlabRelease;
	}
}
