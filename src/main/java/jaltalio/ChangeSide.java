package jaltalio;

/**
 * One of the three models of a comparison.
 */
public enum ChangeSide {
	Base, Target, Contributor
}
