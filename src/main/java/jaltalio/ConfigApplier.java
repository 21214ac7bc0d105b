/*
 * Declares a model source that applies a map of changes.
 */
package jaltalio;

import java.util.Map;

public interface ConfigApplier extends ModelSource {
    void apply(Map changes) throws ParseException;
}
