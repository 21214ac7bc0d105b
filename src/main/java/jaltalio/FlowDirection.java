package jaltalio;

/**
 * Which transitions of a Stateflow object: those coming in, or those going out.
 */
public enum FlowDirection {
	IN,
	OUT
}
