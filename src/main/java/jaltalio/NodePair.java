package jaltalio;

/**
 * Two versions of one thing, either of which may be absent.
 */
public interface NodePair {
}
