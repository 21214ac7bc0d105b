package jaltalio;

/**
 * Marks the junctions that stand on their own in a chart (connective and history junctions).
 */
public interface JunctionMarker {
}
