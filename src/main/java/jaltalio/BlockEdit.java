package jaltalio;

import java.util.HashMap;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

/**
 * The undo edit of a block deleted from the target: undoing puts the copy kept in the undo model back.
 */
public class BlockEdit extends AbstractUndoableEdit {

	private final DeleteBlockAction action;
	private final String undoScopeId;
	private final MatlabEngine engine;

	public BlockEdit(DeleteBlockAction action, HashMap ctMapping, String undoScopeId, MatlabEngine engine) {
		this.action = action;
		this.undoScopeId = undoScopeId;
		this.engine = engine;
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		engine.evalCommand("add_block(" + MatlabStrings.quote(UndoScope.MODEL + "/" + undoScopeId) + ", "
				+ MatlabArrays.blockPath(action.getTargetObject(), action.getBlock()) + ");");
	}

	@Override
	public String getPresentationName() {
		return action.describe();
	}
}
