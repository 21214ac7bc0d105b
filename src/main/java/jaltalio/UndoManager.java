package jaltalio;

/**
 * The merge's undo history. Undoing a delete needs a copy of what was deleted; the copies are kept in the undo
 * model of the {@link UndoScope}.
 */
public class UndoManager extends javax.swing.undo.UndoManager {

	private UndoScope scope;

	public boolean hasScope() {
		return scope != null;
	}

	/** Creates the undo model in MATLAB. */
	public void openScope(MatlabEngine engine) {
		scope = new UndoScope();
		scope.open(engine);
	}

	public UndoScope getScope() {
		return scope;
	}
}
