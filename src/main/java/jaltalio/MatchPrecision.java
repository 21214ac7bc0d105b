package jaltalio;

/**
 * How closely two values are compared: exactly (alike or not), or closely (a graded score).
 */
public enum MatchPrecision {
	EXACT,
	CLOSE
}
