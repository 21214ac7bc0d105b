package jaltalio;

import java.io.File;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKeys;

/**
 * An action that deletes a block from target model.
 */
public class DeleteBlockAction extends BaseMergeAction implements ActionProvider {

	public static final Logger log = LoggerFactory.getLogger(DeleteBlockAction.class);
	private final Block block;

	/**
	 * Get the corresponding value of the source block that this action deletes.
	 * @return The block.
	 */
	public Block getBlock() {
		return block;
	}

	public DeleteBlockAction(ModelWorkspace modelWorkspace, File contributorModelInstallDir, File targetModelInstallDir,
			Block block) {
		super(modelWorkspace, contributorModelInstallDir, targetModelInstallDir, ActionType.DELETE_FROM_TARGET);
		this.block = block;
		this.description = describe();
	}

	/**
	 * The undo scope is created before the block is deleted, and the edit is registered only after
	 * sm_delete_block succeeds.
	 */
	@Override
	public void execute(HashMap ctMapping, MatlabEngine engine, ExecutionKind kind) {
		BlockEdit blockEdit = null;

		resetResult();
		if (block == null) {
			result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.addError(new DeleteMessage(ElementType.BLOCK, "Missing block in target model."));
			return;
		}

		String targetDesc = MatlabArrays.blockPath(getTargetObject(), block);

		// we have a target block reference
		log.info("Target Block: " + targetDesc);

		try {
			// reset matlab command window
			resetCommandWindow(engine);

			// prepare undo manager information for the block
			if (isUndoEnabled() && kind == ExecutionKind.FIRST_TIME_EXECUTION) {
				String undoScopeId = createUndoScope(engine, block);
				blockEdit = new BlockEdit(this, ctMapping, undoScopeId, engine);
			}

			// Depends on the MATLAB release. The flag reaches sm_delete_block as the string "true"
			// or "false".
			boolean isTwoPhaseDelete = ModelUtil.supportsTwoPhaseDelete(getWorkspace().getMatlabRelease());

			// issue a notice about lines removed together with the block
			System parent = (System) block.getParent();
			// The notice is added only for two-phase deletes of a port block whose parent is not
			// the root system.
			if (isTwoPhaseDelete) {
				if (!MatlabArrays.isRootSystem(parent)) {
					if (isPortBlock(block)) {
						result.addMessage(Messages.getString(MessageKeys.subsystem_diff_line_deleted_in_parent_subsystem));
					}
				}
			}

			// call matlab
			String[] arguments = new String[] { targetDesc, Boolean.toString(isTwoPhaseDelete) };
			engine.call(CommandTarget.RESULT_VARIABLES, "sm_delete_block", arguments);
			ModelUtils.assertSuccess(engine, "sm_delete_block");

			result.setStatus(ExecutionStatus.EXECUTED_OK);

			// the delete succeeded add an undo edit
			if (blockEdit != null) {
				UndoManager undoManager = ProductInfo.getInstance().getUndoManager();
				undoManager.addEdit(blockEdit);
			}

		} catch (Exception e) {
			this.result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			this.result.addError(new DeleteMessage(ElementType.BLOCK, targetDesc, e));
		}
	}

	/**
	 * Checks if the provided block is one of the port block kinds checked below.
	 * @param block
	 *            The block in question.
	 * @return True if the block matches any of the checked kinds.
	 */
	private boolean isPortBlock(Block block) {
		return MatlabArrays.isInport(block) || MatlabArrays.isOutport(block) || MatlabArrays.isEnablePort(block)
				|| MatlabArrays.isTriggerPort(block) || MatlabArrays.isActionPort(block) || MatlabArrays.isResetPort(block);
	}

	public SimulinkModel getTargetObject() {
		return elementModel(block);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ": " + block.getDisplayName();
	}

	public String describe() {
		System parent = (System) block.getParent();
		PortReference targetSubsystem = MatlabArrays.systemRef(getTargetObject(), parent);
		String targetPath = displayPath(targetSubsystem);
		String desc = Messages.getString(MessageKeys.merge_action_delete_block, block.getDisplayName(), targetSubsystem,
				targetPath);
		return formatDescription(desc);
	}

	/**
	 * Delete block actions can always be removed.
	 */
	@Override
	public boolean isRemovable() {
		return true;
	}

}
