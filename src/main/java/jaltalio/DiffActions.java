package jaltalio;

import com.garravik.product.simmerge.ComparisonMode;

import java.io.File;
import java.util.HashMap;

/**
 * What the result window does with a selected difference: it opens the model of the side that made the change in
 * MATLAB and highlights that side's changes, and in Merge mode it applies the difference to the target through the
 * merge action its element and change call for.
 */
class DiffActions {

	private final DiffResult result;

	/** Contributor keys to target keys, shared by the actions applied from one result. */
	private final HashMap ctMapping = new HashMap();

	DiffActions(DiffResult result) {
		this.result = result;
	}

	/**
	 * Whether the comparison ran in Merge mode (the mode its comparator wrote into the operation mode preference;
	 * the start window offers Merge only with the TEAM edition).
	 */
	static boolean isMerge() {
		return ComparisonMode.MERGE.label.equalsIgnoreCase(Preferences.getInstance().operationMode.getValue());
	}

	/**
	 * The MATLAB session, on the first install the matlabPaths preference names.
	 *
	 * @throws MatlabPathException when none of them exists
	 */
	private static MatlabEngine connect() {
		return MatlabConnection.connect(new ConnectionRequest(MatlabInstallLocator.first()));
	}

	/**
	 * Opens the model of the side that changed the element (the contributor, unless only the target did) in MATLAB,
	 * with that side's changes highlighted.
	 */
	void openAndHighlight(DiffResult.Difference difference) {
		final ChangeSide side = difference.getContribChange() == ChangeKind.NONE ? ChangeSide.Target
				: ChangeSide.Contributor;
		final DiffRequest request = ProductInfo.getInstance().getRequest();
		final File file = side == ChangeSide.Target ? request.getTargetLocation() : request.getContribLocation();
		new BaseTask() {
			@Override
			protected void execute(LicenseListener listener) {
				ModelUtils.openAndHighlight(connect(), file, new HiliteRequest(result.getTree(), side, false), listener);
			}
		}.run();
	}

	/**
	 * Applies the difference to the target: both models are loaded in MATLAB (the target to be saved to the output
	 * file, when one is chosen, as it is closed), the compared elements are paired in the model index, and the
	 * difference's action runs.
	 *
	 * @return the action run, with its result, or null when no merge action applies such a difference
	 */
	BaseMergeAction apply(DiffResult.Difference difference) {
		final DiffRequest request = ProductInfo.getInstance().getRequest();
		final DiffNode root = result.getTree().getModel();
		final MatlabEngine engine = connect();
		ModelUtils.loadModel(engine, request.getTargetLocation());
		if (request.getOutputFile() != null) {
			engine.saveTo(MatlabStrings.modelName(request.getTargetLocation()), request.getOutputFile());
		}
		ModelUtils.loadModel(engine, request.getContribLocation());
		final ModelIndex index = ProductInfo.getInstance().getModelIndex();
		index.clear();
		pair(result.getTree(), index);
		final BaseMergeAction action = createAction(difference,
				new ModelWorkspace(MatlabArrays.modelOf(root.getContribNode()), MatlabArrays.modelOf(root.getTargetNode()),
						engine.getRelease()),
				request.getContribLocation().getParentFile(), request.getTargetLocation().getParentFile(), index);
		if (action != null) {
			action.execute(ctMapping, engine, ExecutionKind.FIRST_TIME_EXECUTION);
		}
		return action;
	}

	/**
	 * The action for an element the contributor added (copied to the target: a line, a Stateflow transition or
	 * another Stateflow object, into the target counterpart of its parent) or deleted (deleted from the target: a
	 * block or an annotation).
	 */
	private static BaseMergeAction createAction(DiffResult.Difference difference, ModelWorkspace ws, File contribDir,
			File targetDir, ModelIndex index) {
		final BlockElement contrib = difference.getNode().getContribNode();
		final BlockElement target = difference.getNode().getTargetNode();
		if (difference.getEntry() != null) {
			return null;
		}
		if (difference.getContribChange() == ChangeKind.ADDED) {
			if (contrib instanceof Line) {
				return new CopyLineAction(ws, contribDir, targetDir, (Line) contrib, (System) contrib.getParent());
			} else if (contrib instanceof Transition) {
				return new CopyTransitionAction(ws, contribDir, targetDir, (Transition) contrib,
						(SfContainer) index.lookup(contrib.getParent()).getTargetElement());
			} else if (contrib instanceof ChartObject) {
				return new CopyStateflowElementAction(ws, contribDir, targetDir, (ChartObject) contrib,
						(ChartObject) index.lookup(contrib.getParent()).getTargetElement());
			}
		} else if (difference.getContribChange() == ChangeKind.DELETED) {
			if (target instanceof Block) {
				return new DeleteBlockAction(ws, contribDir, targetDir, (Block) target);
			} else if (target instanceof AnnotationElement) {
				return new DeleteAnnotationAction(ws, contribDir, targetDir, (AnnotationElement) target);
			}
		}
		return null;
	}

	/** Pairs every contributor element of the tree with its target counterpart. */
	private static void pair(DiffTree tree, ModelIndex index) {
		pair(tree.getModel(), index);
		for (DiffTree child : tree.getChildren()) {
			pair(child, index);
		}
	}

	private static void pair(DiffNode node, ModelIndex index) {
		if (node.getContribNode() != null && node.getTargetNode() != null) {
			index.put(node.getContribNode(), node.getTargetNode());
		}
		for (ChildNode entry : node.getEntries()) {
			pair(entry, index);
		}
	}
}
