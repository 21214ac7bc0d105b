/*
 * Declares a named parameter whose SfPosition value can be read and replaced.
 */
package jaltalio;

public interface ConfigParam extends NamedItem {
    String getName();

    SfPosition getValue();

    void setValue(SfPosition value);
}
