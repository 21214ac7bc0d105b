package jaltalio;

import java.io.File;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKeys;

/**
 * A merge action that copies a Stateflow transition from the contributor model into the target model.
 */
public class CopyTransitionAction extends StateflowMergeAction implements ActionProvider {

	private static final Logger log = LoggerFactory.getLogger(CopyTransitionAction.class);

	private final Transition source;
	private final SfContainer target;
	private String srcVar;
	private String dstVar;

	/**
	 * Creates a merge action that will copy transition into target parent.
	 * @param modelWorkspace
	 *            The ModelWorkspace that manages this model
	 * @param contributorModelInstallDir
	 *            The contributor model installation directory
	 * @param targetModelInstallDir
	 *            The target model installation directory
	 * @param object
	 *            The transition to be copied
	 * @param parent
	 *            The target Stateflow parent
	 */
	public CopyTransitionAction(ModelWorkspace modelWorkspace, File contributorModelInstallDir, File targetModelInstallDir,
			Transition object, SfContainer parent) {
		super(modelWorkspace, contributorModelInstallDir, targetModelInstallDir, ActionType.COPY_TO_TARGET);
		this.source = object;
		this.target = parent;
		this.description = describe();
	}

	/**
	 * Each endpoint is resolved in the target through the mapping or the model index. An absent
	 * endpoint is passed as an empty MATLAB char. The mapping is recorded only after
	 * sm_add_stateflow_transition succeeds.
	 */
	@Override
	public void execute(HashMap ctMapping, MatlabEngine engine, ExecutionKind kind) {
		resetResult();
		try {
			resetCommandWindow(engine);
			String srcSfObject = SimmergePathHelper.resolveTransition(engine, getContributorModelName(), source);

			srcVar = engine.newVariable("sm_var_srcTn");
			engine.assign(srcVar, srcSfObject);

			ChartObject srcParent = (ChartObject) source.getSource();
			ChartObject dstParent = (ChartObject) source.getDestination();

			String from;
			if (srcParent != null) {
				// resolve contributor element path using mapping
				String resolved = resolveChildName(engine, srcParent, ctMapping);
				from = engine.newVariable("sm_var_dstTn_from");
				engine.assign(from, resolved);
			} else {
				// Empty MATLAB char when the transition has no source object.
				from = "''";
			}

			String to;
			if (dstParent != null) {
				String resolved = resolveChildName(engine, dstParent, ctMapping);
				to = engine.newVariable("sm_var_dstTn_to");
				engine.assign(to, resolved);
			} else {
				to = "''";
			}

			String dstSfParent = SimmergePathHelper.resolveElement(engine, getTargetModelName(), target);
			engine.assign("sm_var_dstSfParent", dstSfParent);

			dstVar = engine.newVariable("sm_var_dstTn");

			// Only a LabeledTransition is created with a condition.
			String hasCondition = source instanceof LabeledTransition ? "true" : "false";

			String[] arguments = { srcVar, from, to, hasCondition, "sm_var_dstSfParent" };
			engine.call(new String[] { "retValue", "errorMsg", dstVar }, "sm_add_stateflow_transition", arguments);
			ModelUtils.assertSuccess(engine, "sm_add_stateflow_transition");

			log.info("Contributor Transition: " + SimmergePathHelper.fullElementPath(source));
			log.info("Target Stateflow parent: " + SimmergePathHelper.fullElementPath(target));

		} catch (Exception e) {
			this.result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			this.result.addError(new MergeError(ElementType.TRANSITION, SimmergePathHelper.fullElementPath(source),
					SimmergePathHelper.fullElementPath(target), e));
			return;
		}

		// set execution status
		this.result.setStatus(ExecutionStatus.EXECUTED_OK);

		ctMapping.put(getSrcKey(), getDstKey());
	}

	private MergeKey getDstKey() {
		return new StateflowKey(dstVar);
	}

	private MergeKey getSrcKey() {
		return new StateflowKey(srcVar);
	}

	/**
	 * Retrieves the path of a contributor Stateflow object for the target model. This is done by checking the mapping first
	 * and if not available by checking the model index for the contributor object.
	 * @param engine
	 *            The MATLAB engine
	 * @param child
	 *            The transient child
	 * @param ctMapping
	 *            Target model mapping
	 * @return The path to be supplied to new transition to complete connection
	 * @throws MergeException
	 */

	private String resolveChildName(MatlabEngine engine, ChartObject child, HashMap ctMapping) throws MergeException {

		// determine if the parent of the source exits in the target model
		String resolved = ModelUtil.lookupMappedPath(engine, ctMapping,
				SimmergePathHelper.resolveElement(engine, getContributorModelName(), child));
		if (resolved != null) {
			return resolved;
		} else {
			// otherwise use the element found through the model index
			ChartObject targetElement = (ChartObject) ProductInfo.getInstance().getModelIndex().lookup(child).getParent()
					.getTargetElement();

			if (targetElement != null) {
				return SimmergePathHelper.resolveElement(engine, getTargetModelName(), targetElement);
			}
		}
		return null;
	}

	public String describe() {
		return Messages.getString(MessageKeys.merge_action_copy_transition, source.getDisplayName(),
				SimmergePathHelper.fullElementPath(target));
	}

	/**
	 * Get the value of the source Stateflow element that this action is responsible for.
	 * @return The Stateflow element.
	 */
	public Transition getSource() {
		return source;
	}

}
