package jaltalio;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKeys;

/**
 * A merge action that copies a Stateflow element from the contributor model into the target model.
 */
public class CopyStateflowElementAction extends StateflowMergeAction implements ActionProvider {

	private static final Logger log = LoggerFactory.getLogger(CopyStateflowElementAction.class);

	private final ChartObject source;
	private final ChartObject target;
	private String srcVar;
	private String dstVar;

	/**
	 * Creates a merge action using the provided parameters
	 * @param modelWorkspace
	 *            The ModelWorkspace that manages this model
	 * @param contributorModelInstallDir
	 *            The contributor model installation directory
	 * @param targetModelInstallDir
	 *            The target model installation directory
	 * @param object
	 *            The root of the Stateflow element to be added
	 * @param parent
	 *            The parent Stateflow element that acts as a container
	 */
	public CopyStateflowElementAction(ModelWorkspace modelWorkspace, File contributorModelInstallDir, File targetModelInstallDir,
			ChartObject object, ChartObject parent) {
		super(modelWorkspace, contributorModelInstallDir, targetModelInstallDir, ActionType.COPY_TO_TARGET);
		this.source = object;
		this.target = parent;

		this.description = describe();

	}

	/**
	 * Works in two phases. A failure while creating the element is an error. A failure while
	 * recording the mapping is only a warning, because the element already exists in the target.
	 */
	@Override
	public void execute(HashMap ctMapping, MatlabEngine engine, ExecutionKind kind) {
		resetResult();
		boolean mapChildren = true;
		// Computed before the try block so the catch can report it. When there is no parent, the
		// target model name is used.
		String targetSfParent = target != null ? SimmergePathHelper.fullElementPath(target) : getTargetModelName();

		try {
			resetCommandWindow(engine);
			String srcSfObject = SimmergePathHelper.resolveElement(engine, getContributorModelName(), source);

			// srcVar names a MATLAB variable, and that name later keys the contributor side of the
			// mapping.
			srcVar = engine.newVariable("sm_var_srcSfObj");
			engine.assign(srcVar, srcSfObject);

			if (target != null) {
				String dstSfParent = SimmergePathHelper.resolveElement(engine, getTargetModelName(), target);
				engine.assign("sm_var_dstSfParent", dstSfParent);
			} else {
				// set dstSfParent to empty string
				engine.assign("sm_var_dstSfParent", "''");
			}

			dstVar = engine.newVariable("sm_var_dstSfObj");

			// A port needs exactly one dependency; otherwise the MergeError thrown here is caught
			// below as a failure. If the dependency is not a junction copy, nothing is created and
			// no mapping is recorded.
			if (source instanceof Port) {
				// Entry/Exit ports reuse the result of the single action they depend on
				ArrayList actions = getDependencies();
				if (actions.size() == 1) {
					CopyStateflowElementAction action = (CopyStateflowElementAction) actions.get(0);
					String junctionPortDst = ((StateflowKey) action.getDstKey()).getVariable();
					if (action.getSource() instanceof ParentedJunction) {
						// The action is a Junction copy, so use the Junction
						engine.attachPort(engine, dstVar, junctionPortDst);

						// Proceed with setting the position after adding the Port
						String[] arguments = { srcVar, dstVar };
						engine.call(new String[] { "retValue", "errorMsg" }, "sm_set_stateflowport_position", arguments);
						ModelUtils.assertSuccess(engine, "sm_set_stateflowport_position");
					} else {
						mapChildren = false;
					}
				} else
					throw new MergeError(ElementType.STATEFLOW_ELEMENT,
							"No or multiple dependent merge actions found for Entry/ExitPort Stateflow.Port.");
			} else {
				// Holds three entries: the source variable, then one name/value pair. The pair is
				// either 'targetModelName' with the quoted model name, or 'dstSfParent' with the
				// parent variable.
				String targetModelNameOrSFParent;
				List arguments = new ArrayList(3);
				arguments.add(srcVar);
				if (target == null) {
					targetModelNameOrSFParent = "'targetModelName'";
					arguments.add(targetModelNameOrSFParent);
					arguments.add(quote(getTargetModelName()));
				} else {
					targetModelNameOrSFParent = "'dstSfParent'";
					arguments.add(targetModelNameOrSFParent);
					arguments.add("sm_var_dstSfParent");
				}
				String[] argumentsArray = (String[]) arguments.toArray(new String[arguments.size()]);
				// The new element is returned into dstVar as the third output.
				engine.call(new String[] { "retValue", "errorMsg", dstVar }, "sm_add_stateflow_block", argumentsArray);
				ModelUtils.assertSuccess(engine, "sm_add_stateflow_block");
			}

			log.info("Contributor Stateflow element: " + SimmergePathHelper.fullElementPath(source));
			log.info("Target Stateflow parent: " + targetSfParent);

		} catch (Exception e) {
			this.result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			this.result.addError(new MergeError(ElementType.STATEFLOW_ELEMENT, SimmergePathHelper.fullElementPath(source), targetSfParent, e));
			return;
		}
		try {
			// add contributor to target object mappings
			if (mapChildren) {
				mapChildren(ctMapping, engine);
			}
		} catch (ConnectionException e1) {
			this.result.setStatus(ExecutionStatus.EXECUTED_WITH_WARN);
			this.result.addWarning(Messages.getString(MessageKeys.msg_update_ctMapping_warning));
			return;
		}

		// set execution status
		this.result.setStatus(ExecutionStatus.EXECUTED_OK);

	}

	/**
	 * Updates the mapping between contributor and target objects.
	 * @param ctMapping
	 *            Map to be updated.
	 * @throws ConnectionException
	 *             Thrown if MATLAB function fails.
	 */
	private void mapChildren(HashMap ctMapping, MatlabEngine engine) {

		ctMapping.put(getSrcKey(), getDstKey());

		// also map the children as well...
		if (isChildBearing(source)) {
			String srcChildrenHandles = "sm_var_src_children";
			String dstChildrenHandles = "sm_var_dst_children";
			String srcChildHandle = "sm_var_src_child";
			String dstChildHandle = "sm_var_dst_child";

			engine.assign(srcChildrenHandles, srcVar + ".find");
			engine.assign(dstChildrenHandles, dstVar + ".find");

			int len = engine.getLength(srcChildrenHandles);

			// mapping search, starting at index 2
			for (int i = 2; i <= len; i++) {
				// create variables for the child handles
				String srcChld = engine.newVariable(srcChildHandle);
				String dstChld = engine.newVariable(dstChildHandle);

				engine.assign(srcChld, srcChildrenHandles + "(" + i + ")");
				engine.assign(dstChld, dstChildrenHandles + "(" + i + ")");

				StateflowKey srcChildkey = new StateflowKey(srcChld);
				StateflowKey dstChildKey = new StateflowKey(dstChld);

				ctMapping.put(srcChildkey, dstChildKey);
			}
		}
	}

	/**
	 * Defines whether the provided object is allowed to have children.
	 * @param sfObject
	 *            The object to check.
	 * @return True if the object is allowed to define children.
	 */
	private boolean isChildBearing(ChartObject sfObject) {

		// Only states, boxes, functions and truth tables get their children mapped.
		return sfObject instanceof ChartState || sfObject instanceof Box || sfObject instanceof Function
				|| sfObject instanceof ChartTruthTable;
	}

	private MergeKey getDstKey() {
		return new StateflowKey(dstVar);
	}

	private MergeKey getSrcKey() {
		return new StateflowKey(srcVar);
	}

	public String describe() {
		String to = target == null ? getTargetModelName() : SimmergePathHelper.fullElementPath(target);
		return Messages.getString(MessageKeys.merge_action_copy_stateflow_element, source.getDisplayName(), to);
	}

	/**
	 * Get the value of the source Stateflow element that this action is responsible for.
	 * @return The Stateflow element.
	 */
	public ChartObject getSource() {
		return source;
	}

}
