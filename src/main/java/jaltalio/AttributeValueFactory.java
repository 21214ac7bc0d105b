/*
 * Turns a parsed attribute key and value token into a named, interned parameter whose value type
 * depends on the token kind and the attribute name. createAttribute chooses the conversion. String
 * lists, and bracketed Points or Labels text, go through parseStringList and toTypedValue.
 * truthTable predicate and action arrays become truth-table values, numeric-looking tokens become
 * numbers, and anything else falls back to a plain string. Every result passes through one shared
 * interner before it is wrapped with its name and order.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garravik.module.util.Interner;

public final class AttributeValueFactory {

    private static final Logger logger = LoggerFactory.getLogger(AttributeValueFactory.class);

    /**
     * Static, so all factory instances intern into the same pool and equal values across
     * attributes can share one instance.
     */
    private static final Interner interner = new Interner();

    public ConfigParam createAttribute(ElementContext ctx, AttributeValue key, AttributeValue value, int order, int line, int column) {
        String[] path = ctx.getPathSegments();
        String name = key.toDisplayString();

        if (name.equals("RTIBlockParameters") && value instanceof ExpressionToken) {
            String rtiBlockParameters = ((ExpressionToken) value).format();
            if (rtiBlockParameters.indexOf("''blkh''") != -1) { // Quick check to see if we need to apply the regex.
                // Only a "''blkh''," that is followed by digits, a point and more digits is
                // rewritten, so "''blkh'',12.5" becomes "''blkh'',[value omitted]". An integer
                // such as "''blkh'',12" is left as it is.
                String zeroedRtiBlockParameters = rtiBlockParameters.replaceAll("''blkh'',\\d++\\.\\d++", "''blkh'',[value omitted]");
                value = new ExpressionToken(zeroedRtiBlockParameters);
            }
        }

        SfPosition v;
        if (value instanceof StringListValue) {
            v = toTypedValue((StringListValue) value, name);
        } else if (value instanceof ExpressionToken) {
            String text = value.toDisplayString();
            // An empty path gives a null parent, so the truthTable checks below are simply false
            // at the root instead of indexing out of range.
            String parentName = path.length == 0 ? null : path[path.length - 1];
            // The length test guards charAt on an empty display string; only text starting with
            // '[' is treated as a list.
            if (text.length() != 0 && text.charAt(0) == '[' && (name.equals("Points") || name.equals("Labels"))) {
                // Points and Labels given as a bracketed string are parsed as a list
                v = toTypedValue(parseStringList(text), name);
            } else if ("truthTable".equals(parentName) && name.equals("predicateArray")) {
                v = new TruthTableValue((ExpressionToken) value, TruthTableArrayKind.CONDITION);
            } else if ("truthTable".equals(parentName) && name.equals("actionArray")) {
                v = new TruthTableValue((ExpressionToken) value, TruthTableArrayKind.ACTION);
            } else {
                v = new ExpressionValue((ExpressionToken) value);
            }
        } else if (value instanceof NumericToken) {
            String text = value.toDisplayString();
            if (text.isEmpty()) {
                v = new StringValue(text);
            } else {
                char first = text.charAt(0);
                // Only text starting with '-', a digit or '.' is tried as a number, so "Inf" stays
                // a string. Text that starts like a number but fails to parse, such as "1.2.3",
                // also stays a string through the catch below.
                if (first == '-' || (first >= '0' && first <= '9') || first == '.') {
                    try {
                        v = new NumberValue(NumberParser.parse(text));
                    } catch (NumberFormatException e) {
                        v = new StringValue(text);
                    }
                } else {
                    v = new StringValue(text);
                }
            }
        } else {
            // Token kinds not handled above, such as a single character, are logged with their
            // position and kept as their formatted text.
            logger.error(ErrorFormatter.format(line, column, "Unknown attribute value token: '" + value.format() + "'"));
            v = new StringValue(value.format());
        }

        // The interner may return an existing equal instance in place of v, and the result is cast
        // back to SfPosition.
        v = (SfPosition) interner.intern(v);
        return new NamedParam(name, v, order);
    }

    public StringListValue parseStringList(String listText) {
        // Precondition: the text is non-empty. The first character is always dropped as the
        // opening '[', and the last is dropped only if it is ']'. Splitting on a single space
        // means "[1 2]" gives {"1","2"}, while a double space yields an empty entry.
        boolean hasClosingBracket = listText.charAt(listText.length() - 1) == ']';
        String[] values = listText.substring(1, listText.length() - (hasClosingBracket ? 1 : 0)).split(" ");
        return new StringListValue(values);
    }

    /**
     * For Points and Labels, a token ending in ',' is held as the pending x, and the next token
     * gives y after any trailing ';' is stripped. For example, "10," "20;" "30," "40" becomes
     * (10,20),(30,40). A y with no x before it gets x 0.
     */
    public SfPosition toTypedValue(StringListValue value, String name) {
        List values = value.getValues();
        try {
            if (name.equals("Points") || name.equals("Labels")) {
                List<PointEntry> points = new ArrayList<>();
                int pendingX = 0;
                for (Iterator iterator = values.iterator(); iterator.hasNext();) {
                    String string = (String) iterator.next();
                    if (string.endsWith(",")) {
                        pendingX = Integer.parseInt(string.substring(0, string.length() - 1));
                    } else {
                        if (string.endsWith(";")) {
                            string = string.substring(0, string.length() - 1);
                        }
                        int y = Integer.parseInt(string);
                        points.add(new PointEntry(pendingX, y));
                        pendingX = 0;
                    }
                }
                return new PointsValue(points.toArray(new PointEntry[0]));
            } else {
                // Other names become a flat number array. A trailing comma on each entry is
                // stripped before parsing.
                Number[] numbers = new Number[values.size()];
                int i = 0;
                for (Iterator iterator = values.iterator(); iterator.hasNext();) {
                    String string = (String) iterator.next();
                    if (string.endsWith(",")) {
                        string = string.substring(0, string.length() - 1);
                    }
                    numbers[i++] = NumberParser.parse(string);
                }
                // Comma-separated or empty lists become IntArrayValue: "[1, 2]" starts with "1,",
                // but "[1 2]" starts with "1" and becomes IntersectionPoint.
                if (values.isEmpty() || ((String) values.get(0)).endsWith(",")) {
                    return new IntArrayValue(numbers);
                }
                return new IntersectionPoint(numbers);
            }
        } catch (NumberFormatException e) {
            return new StringValue(value.toDisplayString());
        }
    }

}
