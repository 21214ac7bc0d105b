package jaltalio;

/**
 * The cause of a failed annotation delete: the annotation is an area, which this MATLAB release cannot handle.
 */
public class AnnotationConflict extends Exception {

	public AnnotationConflict() {
		super("Area annotations are not supported by this MATLAB release.");
	}
}
