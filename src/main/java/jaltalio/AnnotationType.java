/*
 * The annotation kinds that AnnotationElement derives; TEXT is also its fallback.
 */
package jaltalio;

public enum AnnotationType {
	TEXT, IMAGE, AREA
}
