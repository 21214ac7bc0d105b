/*
 * Chooses which transition end compareEnds examines: source or destination.
 */
package jaltalio;

public enum Direction { SRC, DST }
