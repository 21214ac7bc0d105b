package jaltalio;

/**
 * One of the two sides of a {@link Matcher2}.
 */
public enum Side {
	LEFT,
	RIGHT
}
