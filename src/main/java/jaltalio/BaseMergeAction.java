package jaltalio;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A step of a merge: one difference applied to the target model in MATLAB. An action is built from the parsed
 * models, runs through {@link #execute(HashMap, MatlabEngine, ExecutionKind)} and leaves its outcome in
 * {@link #result}. The mapping handed to each run pairs contributor and target elements ({@link MergeKey}s), so
 * later actions find what earlier ones added.
 */
public abstract class BaseMergeAction {

	private static final Logger log = LoggerFactory.getLogger(BaseMergeAction.class);

	private final ModelWorkspace workspace;
	private final File contributorInstallDir;
	private final File targetInstallDir;
	private final ActionType type;

	/** What the action does, for the user. */
	protected String description;

	/** The outcome of the last run. */
	protected MergeResult result = new MergeResult();

	protected BaseMergeAction(ModelWorkspace workspace, File contributorInstallDir, File targetInstallDir,
			ActionType type) {
		this.workspace = workspace;
		this.contributorInstallDir = contributorInstallDir;
		this.targetInstallDir = targetInstallDir;
		this.type = type;
	}

	/**
	 * Applies the action to the target model.
	 *
	 * @param ctMapping contributor keys to target keys, shared by the actions of one merge
	 * @param kind whether this is the first run (which records an undo edit) or a repeated one
	 */
	public abstract void execute(HashMap ctMapping, MatlabEngine engine, ExecutionKind kind);

	public MergeResult getResult() {
		return result;
	}

	public String getDescription() {
		return description;
	}

	public ActionType getType() {
		return type;
	}

	public ModelWorkspace getWorkspace() {
		return workspace;
	}

	/** Whether the user may drop the action from a merge. */
	public boolean isRemovable() {
		return false;
	}

	protected void resetResult() {
		result = new MergeResult();
	}

	/** Clears MATLAB's command window, so that what the action's helpers print stands alone. */
	protected void resetCommandWindow(MatlabEngine engine) {
		engine.evalCommand("clc");
	}

	/** The text as a MATLAB string literal. */
	protected String quote(String text) {
		return MatlabStrings.quote(text);
	}

	public String getTargetModelName() {
		return workspace.getTarget().getName();
	}

	public String getContributorModelName() {
		return workspace.getContributor().getName();
	}

	/** The model a system is addressed in: the target, where elements are added to it. */
	protected SimulinkModel systemModel(System system) {
		return workspace.getTarget();
	}

	/** The model a line is addressed in: the one it belongs to. */
	protected SimulinkModel lineModel(Line line) {
		return elementModel(line);
	}

	/** The model the element belongs to. */
	protected SimulinkModel elementModel(BlockElement element) {
		BlockElement e = element;
		while (e != null && !(e instanceof SimulinkModel))
			e = e.getParent();
		return (SimulinkModel) e;
	}

	/**
	 * The target counterpart of a contributor block, as the comparison paired them, or null if it has none.
	 */
	protected PortReference mapToTarget(Block block, HashMap ctMapping) {
		BlockElement target = ProductInfo.getInstance().getModelIndex().lookup(block).getTargetElement();
		return target instanceof Block ? MatlabArrays.blockRef(workspace.getTarget(), (Block) target) : null;
	}

	/** The port number of a port block in MATLAB. */
	protected String portNumberOf(MatlabEngine engine, String model, PortReference block, Charset charset) {
		return ModelUtils.getPort(engine, model, block, charset);
	}

	/** The port number of a chart's data, event or message in MATLAB, or null. */
	protected String chartPortNumberOf(MatlabEngine engine, String model, ChartObject object) {
		return ModelUtils.getPortValue(engine, model, object);
	}

	/**
	 * Gives the line leaving a target port the layout (points) of the contributor's line leaving its port.
	 *
	 * @return what the helper reports, for the user
	 * @throws MatlabRuntimeException if the helper fails
	 */
	protected String mergeLayout(MatlabEngine engine, String dstBlock, String dstPort, String srcBlock,
			String srcPort) throws MatlabRuntimeException {
		engine.call(new String[] { "retValue", "errorMsg", "layoutMsg" }, "sm_merge_line_layout",
				new String[] { dstBlock, dstPort, srcBlock, srcPort });
		ModelUtils.assertSuccess(engine, "sm_merge_line_layout");
		return engine.getVariable("layoutMsg");
	}

	/** Whether actions record undo edits: when the undo manager keeps any. */
	protected boolean isUndoEnabled() {
		return ProductInfo.getInstance().getUndoManager().getLimit() > 0;
	}

	/** An element's path for the user, on one line. */
	protected String displayPath(PortReference ref) {
		return MatlabArrays.toDescription(ref);
	}

	protected String formatDescription(String description) {
		return description.replaceAll("\\s*\\n\\s*", " ");
	}

	/** The annotation's MATLAB path. */
	protected String annotationPathOf(AnnotationElement annotation) {
		return MatlabArrays.toPath(MatlabArrays.annotationRef(elementModel(annotation), annotation).getKey());
	}

	/**
	 * Copies a target block into the undo model, so that deleting it can be undone.
	 *
	 * @return the copy's name in the undo model
	 */
	protected String createUndoScope(MatlabEngine engine, Block block) {
		UndoManager undoManager = ProductInfo.getInstance().getUndoManager();
		if (!undoManager.hasScope() || !undoManager.getScope().isLoaded(engine))
			undoManager.openScope(engine);
		String id = engine.newVariable("block");
		String copy = UndoScope.MODEL + "/" + id;
		log.debug("Keeping a copy of {} as {}", block.getName(), copy);
		engine.evalCommand("add_block(" + MatlabArrays.blockPath(elementModel(block), block) + ", " + quote(copy) + ");");
		return id;
	}
}
