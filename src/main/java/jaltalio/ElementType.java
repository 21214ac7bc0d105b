package jaltalio;

/**
 * The kind of model element a merge message is about.
 */
public enum ElementType {
	LINE, STATEFLOW_ELEMENT, TRANSITION, ANNOTATION, BLOCK
}
