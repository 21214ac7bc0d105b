package jaltalio;

import java.util.HashMap;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

/**
 * The undo edit of a line copied into the target: undoing deletes the line again.
 */
public class LineEdit extends AbstractUndoableEdit {

	private final CopyLineAction action;
	private final HashMap ctMapping;
	private final MatlabEngine engine;
	private final String src;
	private final String dst;

	public LineEdit(CopyLineAction action, HashMap ctMapping, MatlabEngine engine) {
		this.action = action;
		this.ctMapping = ctMapping;
		this.engine = engine;
		this.src = endpoint(action.getSourceIdent(), action.getSourcePortName(ctMapping, engine));
		this.dst = endpoint(action.getDstIdent(), action.getDstPortName(ctMapping, engine));
	}

	/** The block name and port as delete_line names a line end ("Gain/1"). */
	private static String endpoint(PortReference block, String port) {
		return block.getName().replace("/", "//") + "/" + port;
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		String parent = MatlabArrays.toParentPath(action.getSourceIdent().getPath());
		engine.evalCommand("delete_line(" + parent + ", " + MatlabStrings.quote(src) + ", " + MatlabStrings.quote(dst) + ");");
		ctMapping.remove(action.getSourceKey());
	}

	@Override
	public String getPresentationName() {
		return action.describe();
	}
}
