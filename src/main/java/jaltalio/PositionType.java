package jaltalio;

/**
 * How MATLAB reports a Stateflow position: in whole pixels (old releases, notes), or as doubles, compared to four
 * decimals.
 */
public enum PositionType {
	INTEGER, DOUBLE_4
}
