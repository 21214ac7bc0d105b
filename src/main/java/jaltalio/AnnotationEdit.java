package jaltalio;

import java.util.HashMap;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

/**
 * The undo edit of an annotation deleted from the target: undoing puts the annotation's text back at its place.
 */
public class AnnotationEdit extends AbstractUndoableEdit {

	private final DeleteAnnotationAction action;
	private final String pathCell;
	private final String position;
	private final MatlabEngine engine;

	/**
	 * @param pathCell the annotation's path parts as a MATLAB cell array
	 * @param position its position as a MATLAB vector
	 */
	public AnnotationEdit(DeleteAnnotationAction action, HashMap ctMapping, String pathCell, String position,
			MatlabEngine engine) {
		this.action = action;
		this.pathCell = pathCell;
		this.position = position;
		this.engine = engine;
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		engine.evalCommand("sm_restored = Simulink.Annotation(strjoin(" + pathCell + ", '/'));");
		engine.evalCommand("sm_restored.Position = " + position + ";");
	}

	@Override
	public String getPresentationName() {
		return action.describe();
	}
}
