/*
 * Message measure that uses AbstractTypeComparator's scoring without changes.
 */
package jaltalio;

class ElementComparator extends AbstractTypeComparator {}
