package jaltalio;

/**
 * The kind of model element a merge step works on.
 */
public enum ElementType {
	ANNOTATION, BLOCK, LINE, STATEFLOW_ELEMENT, TRANSITION;
}
