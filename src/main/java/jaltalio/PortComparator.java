/*
 * Data measure that uses AbstractTypeComparator's scoring without changes.
 */
package jaltalio;

class PortComparator extends AbstractTypeComparator {}
