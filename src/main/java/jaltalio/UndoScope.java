package jaltalio;

import java.util.Arrays;

/**
 * The undo model in MATLAB ({@value #MODEL}): a model never shown or saved that keeps copies of the blocks and
 * annotations a merge deletes, so the deletes can be undone.
 */
public class UndoScope {

	/** The undo model's name. */
	public static final String MODEL = "sm_temp_model";

	void open(MatlabEngine engine) {
		engine.evalCommand("new_system(" + MatlabStrings.quote(MODEL) + ");");
		engine.loadSystem(MODEL);
	}

	/** Whether the undo model is still loaded. */
	public boolean isLoaded(MatlabEngine engine) {
		return engine.isOpen(MODEL);
	}

	/**
	 * Copies a target annotation (its text at its position) into the undo model.
	 *
	 * @param annotationPath the annotation's MATLAB path
	 * @return the annotation's path parts (model, subsystems, annotation text), then its position last
	 */
	public String[] captureAnnotation(SimulinkModel model, AnnotationElement annotation, String annotationPath,
			MatlabEngine engine) {
		String[] key = MatlabArrays.annotationRef(model, annotation).getKey();
		String position = annotation.getPositionProperty().getValue().getText();
		String copy = engine.newVariable("sm_annotation");
		engine.evalCommand(copy + " = Simulink.Annotation(" + MatlabStrings.quote(MODEL + "/" + key[key.length - 1]) + ");");
		engine.evalCommand(copy + ".Position = " + MatlabArrays.formatPosition(position) + ";");
		String[] parts = Arrays.copyOf(key, key.length + 1);
		parts[key.length] = position;
		return parts;
	}
}
