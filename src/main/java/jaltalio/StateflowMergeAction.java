package jaltalio;

import java.io.File;
import java.util.ArrayList;

/**
 * A merge action on Stateflow objects. It can depend on other actions whose results it reuses (an entry or exit
 * port is attached to the junction that another action copied).
 */
public abstract class StateflowMergeAction extends BaseMergeAction {

	private final ArrayList dependencies = new ArrayList();

	protected StateflowMergeAction(ModelWorkspace workspace, File contributorInstallDir, File targetInstallDir,
			ActionType type) {
		super(workspace, contributorInstallDir, targetInstallDir, type);
	}

	/** The actions this one depends on. */
	public ArrayList getDependencies() {
		return dependencies;
	}
}
