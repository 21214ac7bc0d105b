/*
 * Validates and strips comma separators from sequences of parsed value nodes, and converts nodes
 * to attribute values.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.List;

public class ValueListUtils {

    /**
     * Requires strict alternation, item comma item, which means an odd length with a comma at
     * every odd index. Nodes at even indices are taken as they are. For example, [a , b , c], five
     * nodes, gives [a, b, c].
     */
    public static ValueNode[] extractItems(ValueNode[] listNodes) throws ParseException {
        if (listNodes.length == 0) {
            return listNodes;
        }
        if (listNodes.length % 2 == 0) {
            throw new ParseException("list is not comma separated");
        }
        for (int i = 1; i < listNodes.length; i += 2) {
            if (!(listNodes[i] instanceof CommaNode)) {
                throw new ParseException("missing comma");
            }
        }
        // Odd length n holds (n+1)/2 items; five nodes give 3.
        ValueNode[] result = new ValueNode[(listNodes.length + 1) / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = listNodes[i * 2];
        }
        return result;
    }

    /**
     * More lenient than extractItems: adjacent items need no comma, so [a b , c] gives [a, b, c].
     * A leading comma, a trailing comma or two commas in a row still throw.
     */
    public static ValueNode[] removeCommas(ValueNode[] listNodes) throws ParseException {
        if (listNodes.length == 0) {
            return listNodes;
        }
        if (listNodes[0] instanceof CommaNode) {
            throw new ParseException("list starts with comma");
        }
        if (listNodes[listNodes.length - 1] instanceof CommaNode) {
            throw new ParseException("list ends with comma");
        }
        List items = new ArrayList();
        boolean removedComma = false;
        for (ValueNode listNode : listNodes) {
            if (listNode instanceof CommaNode) {
                if (removedComma) {
                    throw new ParseException("two commas in a row");
                }
                removedComma = true;
            } else {
                items.add(listNode);
                removedComma = false;
            }
        }
        return (ValueNode[]) items.toArray(new ValueNode[items.size()]);
    }

    /**
     * Converts each node one to one, keeping order and length.
     */
    public static SfPosition[] toValues(ValueNode[] valueNodes) {
        SfPosition[] result = new SfPosition[valueNodes.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = valueNodes[i].toAttributeValue();
        }
        return result;
    }

}
