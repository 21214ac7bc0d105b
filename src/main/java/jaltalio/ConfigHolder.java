package jaltalio;

/**
 * Marks a group of configuration parameters.
 */
public interface ConfigHolder {
}
