package jaltalio;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.product.simmerge.l10n.messages.MessageKeys;

/**
 * An action that deletes an annotation from target model.
 */
public class DeleteAnnotationAction extends BaseMergeAction {

	public static final Logger log = LoggerFactory.getLogger(DeleteAnnotationAction.class);
	private final AnnotationElement annotation;

	/**
	 * Get the corresponding value of the annotation component that this action deletes.
	 * @return The annotation.
	 */
	public AnnotationElement getAnnotation() {
		return annotation;
	}

	public DeleteAnnotationAction(ModelWorkspace modelWorkspace, File contributorModelInstallDir, File targetModelInstallDir,
			AnnotationElement annotation) {
		super(modelWorkspace, contributorModelInstallDir, targetModelInstallDir, ActionType.DELETE_FROM_TARGET);
		this.annotation = annotation;
		this.description = describe();
	}

	/**
	 * The undo edit is captured before the delete, because it reads the annotation that the delete
	 * removes. The edit is registered only once sm_delete_annotation has succeeded.
	 */
	@Override
	public void execute(HashMap ctMapping, MatlabEngine engine, ExecutionKind kind) {
		AnnotationEdit annotationEdit = null;

		resetResult();
		if (annotation == null) {
			result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.addError(new DeleteMessage(ElementType.ANNOTATION, "Missing annotation in target model."));
			return;
		}

		PortReference targetRef = MatlabArrays.annotationRef(getTargetObject(), annotation);
		String targetDesc = MatlabArrays.toDescription(targetRef);
		String ap = MatlabArrays.toPath(targetRef.getKey());
		String parentPath = MatlabArrays.toParentPath(targetRef.getPath());
		// The position is passed to sm_delete_annotation together with the annotation path and
		// parent path.
		String annotationPosition = annotation.getPositionProperty().getValue().getText();

		// we have a target annotation reference
		log.info("Target Annotation: " + targetDesc);

		// An area annotation is deleted only if the engine supports AREA_ANNOTATION. Otherwise an
		// AnnotationConflict error is reported and nothing is deleted.
		if (annotation.isArea() && !engine.getCapabilities().supports(ModelFeature.AREA_ANNOTATION)) {
			result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			result.addError(new DeleteMessage(ElementType.ANNOTATION, targetDesc, new AnnotationConflict()));
			return;
		}

		try {
			// reset matlab command window
			resetCommandWindow(engine);

			// prepare undo manager information for the annotation
			if (isUndoEnabled() && kind == ExecutionKind.FIRST_TIME_EXECUTION) {
				annotationEdit = prepareUndoEdit(engine, ctMapping);
			}
			// call matlab
			String[] arguments = new String[] { ap, parentPath, annotationPosition };
			engine.call(CommandTarget.RESULT_VARIABLES, "sm_delete_annotation", arguments);
			ModelUtils.assertSuccess(engine, "sm_delete_annotation");

			result.setStatus(ExecutionStatus.EXECUTED_OK);

			// the delete succeeded add an undo edit
			if (annotationEdit != null) {
				UndoManager undoManager = ProductInfo.getInstance().getUndoManager();
				undoManager.addEdit(annotationEdit);
			}

		} catch (Exception e) {
			this.result.setStatus(ExecutionStatus.EXECUTED_WITH_ERROR);
			this.result.addError(new DeleteMessage(ElementType.ANNOTATION, targetDesc, e));
		}
	}

	/**
	 * Prepare an undo scope and create an annotation edit object so that the undo manager can reverse the action if needed.
	 * @param engine
	 *            MATLAB engine where operation is applied.
	 * @param ctMapping
	 *            The target model mapping.
	 * @return The new annotation edit to be logged.
	 */
	private AnnotationEdit prepareUndoEdit(MatlabEngine engine, HashMap ctMapping) {
		UndoManager undoManager = ProductInfo.getInstance().getUndoManager();
		if (!undoManager.hasScope()) {
			undoManager.openScope(engine);
		}

		UndoScope scope = undoManager.getScope();
		// ensure the undo scope in question is loaded
		if (!scope.isLoaded(engine)) {
			undoManager.discardAllEdits();
			log.warn("Undo Manager: discarding all edits. Model is not loaded.");
			undoManager.openScope(engine);
			scope = undoManager.getScope();
		}

		String[] argumentsArray = scope.captureAnnotation(getTargetObject(), annotation, getAnnotationPath(), engine);

		// The captured array lists the path parts first and the position last. For three entries,
		// the first two form the cell array and the last gives the position, so the array must not
		// be empty.
		String apStr = MatlabArrays.toCellArray(Arrays.copyOfRange(argumentsArray, 0, argumentsArray.length - 1));
		String positionStr = MatlabArrays.formatPosition(argumentsArray[argumentsArray.length - 1]);

		// add undo annotation to change history
		return new AnnotationEdit(this, ctMapping, apStr, positionStr, engine);

	}

	public SimulinkModel getTargetObject() {
		return elementModel(annotation);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ": " + annotation.getDisplayName();
	}

	public String describe() {
		System parentSubsystem = (System) annotation.getParent();
		PortReference targetSubsystem = MatlabArrays.systemRef(getTargetObject(), parentSubsystem);
		String targetPath = displayPath(targetSubsystem);
		String desc = Messages.getString(MessageKeys.merge_action_delete_annotation, annotation.getDisplayName(), targetSubsystem,
				targetPath);
		return formatDescription(desc);
	}

	public String getAnnotationPath() {
		return annotationPathOf(annotation);
	}

}
