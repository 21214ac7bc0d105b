/*
 * Marker interface that adds no members to ParamBase.
 */
package jaltalio;

public interface NamedItem extends ParamBase {
}
