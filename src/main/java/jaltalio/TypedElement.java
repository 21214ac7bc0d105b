/*
 * A config node that exposes the attributes holding its property name and its type, as
 * ArrayElement does with PropName and Type.
 */
package jaltalio;

public interface TypedElement extends ConfigNode {
	ConfigParam getPropertyName();
	ConfigParam getTypeProperty();
}
