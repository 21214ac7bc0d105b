package jaltalio;

/**
 * How selected subsystems override the whole models in a comparison.
 */
public enum OverrideMode {
	/** A subsystem selected in one model is enough to compare subsystems. */
	WHENONEOVERRIDES
}
