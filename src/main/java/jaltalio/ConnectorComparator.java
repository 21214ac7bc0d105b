/*
 * Event measure that uses AbstractTypeComparator's scoring without changes.
 */
package jaltalio;

class ConnectorComparator extends AbstractTypeComparator {}
