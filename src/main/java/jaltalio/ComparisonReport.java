package jaltalio;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compares the workspaces of the models through MATLAB: the base workspace each model's source (a script file or
 * commands) fills, and, with contributor details, each model's own model workspace. A variable's change on a side
 * is taken against the base model, or in two-way mode (no base model) against the target.
 */
public class ComparisonReport {

	private static final Logger log = LoggerFactory.getLogger(ComparisonReport.class);

	private final ProgressTracker2 tracker;
	private final ModelFileRef[] models;
	private boolean includeContrib;
	private List<ComparisonEntry> baseWorkspaceChanges = new ArrayList<ComparisonEntry>();
	private List<ComparisonEntry> modelWorkspaceChanges = new ArrayList<ComparisonEntry>();

	public ComparisonReport(ProgressTracker2 tracker, ModelFileRef base, ModelFileRef target, ModelFileRef contrib) {
		this.tracker = tracker;
		this.models = new ModelFileRef[] { base, target, contrib };
	}

	/** Whether the model workspaces are compared too. */
	public void setIncludeContrib(boolean includeContrib) {
		this.includeContrib = includeContrib;
	}

	public void compute() {
		boolean hasSource = false;
		for (ModelFileRef ref : models) {
			hasSource |= ref.model != null && ref.source != null;
		}
		if (!hasSource && !includeContrib) {
			// No source fills a workspace and the model workspaces are not compared: nothing to read.
			return;
		}
		MatlabEngine engine = MatlabConnection.getConnection();
		if (engine == null) {
			String[] paths = Preferences.getInstance().matlabPaths.getValue();
			if (paths.length == 0) {
				log.warn("No MATLAB installation is set (matlabPaths): the workspaces are not compared");
				return;
			}
			engine = MatlabConnection.connect(new ConnectionRequest(MatlabInstallLocator.first()));
		}
		List<Map<String, String>> base = new ArrayList<Map<String, String>>();
		List<Map<String, String>> model = new ArrayList<Map<String, String>>();
		for (ModelFileRef ref : models) {
			boolean present = ref.model != null;
			base.add(present ? baseWorkspace(engine, ref) : null);
			model.add(present && includeContrib ? modelWorkspace(engine, ref) : null);
		}
		baseWorkspaceChanges = changes(base);
		if (includeContrib) {
			modelWorkspaceChanges = changes(model);
		}
	}

	public List<ComparisonEntry> getBaseWorkspaceChanges() {
		return baseWorkspaceChanges;
	}

	public List<ComparisonEntry> getModelWorkspaceChanges() {
		return modelWorkspaceChanges;
	}

	/** The variables (name to value text) a model's source leaves in a cleared base workspace. */
	private Map<String, String> baseWorkspace(MatlabEngine engine, ModelFileRef ref) {
		if (tracker != null) {
			tracker.onMessage("Reading the workspace of " + ref.model.getName());
		}
		engine.evalCommand("clear");
		if (ref.dir != null) {
			engine.evalCommand("cd(" + MatlabStrings.quote(ref.dir.getPath()) + ")");
		}
		if (ref.source != null) {
			engine.evalCommand(ref.source.type == DiffPathType.File
					? "run(" + MatlabStrings.quote(ref.source.path) + ")" : ref.source.path);
		}
		return variables(engine, "who", "%s");
	}

	/** The variables of a model's model workspace. */
	private Map<String, String> modelWorkspace(MatlabEngine engine, ModelFileRef ref) {
		String name = MatlabStrings.modelName(ref.model);
		engine.loadSystem(ref.model.getPath());
		engine.evalCommand("sm_mws = get_param(" + MatlabStrings.quote(name) + ", 'ModelWorkspace');");
		return variables(engine, "{sm_mws.whos.name}", "sm_mws.getVariable('%s')");
	}

	private static Map<String, String> variables(MatlabEngine engine, String names, String value) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		String list = engine.evalExpression("strjoin(" + names + ", ',')");
		for (String var : list.split(",")) {
			if (!var.isEmpty()) {
				result.put(var, engine.evalExpression("evalc(" + MatlabStrings.quote("disp(" + String.format(value, var) + ")") + ")"));
			}
		}
		return result;
	}

	/**
	 * The changed variables of base, target and contributor (null where a model is absent).
	 */
	private static List<ComparisonEntry> changes(List<Map<String, String>> workspaces) {
		Map<String, String> reference = workspaces.get(0) != null ? workspaces.get(0) : workspaces.get(1);
		TreeSet<String> names = new TreeSet<String>();
		for (Map<String, String> ws : workspaces) {
			if (ws != null) {
				names.addAll(ws.keySet());
			}
		}
		List<ComparisonEntry> result = new ArrayList<ComparisonEntry>();
		for (String name : names) {
			ChangeKind target = change(reference, workspaces.get(1), name);
			ChangeKind contrib = change(reference, workspaces.get(2), name);
			if (target != ChangeKind.NONE || contrib != ChangeKind.NONE) {
				result.add(new ComparisonEntry(name, ChangeKind.NONE, target, contrib));
			}
		}
		log.info(result.size() + " workspace variables differ");
		return result;
	}

	private static ChangeKind change(Map<String, String> reference, Map<String, String> side, String name) {
		if (side == null || side == reference) {
			return ChangeKind.NONE;
		}
		String was = reference.get(name);
		String is = side.get(name);
		if (was == null) {
			return is == null ? ChangeKind.NONE : ChangeKind.ADDED;
		}
		return is == null ? ChangeKind.DELETED : (was.equals(is) ? ChangeKind.NONE : ChangeKind.CHANGED);
	}
}
