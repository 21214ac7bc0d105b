/*
 * Declares a model source that can look up parameters by name.
 */
package jaltalio;

public interface NamedSource extends ModelSource {
    ConfigParam getByName(String paramName);
}
