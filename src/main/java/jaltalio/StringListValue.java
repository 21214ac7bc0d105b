/*
 * Holds an ordered list of string tokens written as a bracketed, space-separated list; it never
 * matches a character.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class StringListValue implements AttributeValue {

    /**
     * Raw list; getValues returns this same list, so later add calls also show in format and in
     * toTypedValue's view.
     */
    List values = new ArrayList();

    public StringListValue(String... values) {
        this.values.addAll(Arrays.asList(values));
    }

    /**
     * A string list matches no character.
     */
    @Override
    public boolean matches(int codePoint) {
        return false;
    }

    @Override
    public String format() {
        // Handled separately because the replace below needs at least one trailing space to
        // overwrite.
        if (values.isEmpty()) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (Iterator iterator = values.iterator(); iterator.hasNext();) {
            String value = (String) iterator.next();
            sb.append(value).append(' ');
        }
        // Each value is followed by a space, and the last space becomes ']': {"1","2"} gives "[1
        // 2]".
        sb.replace(sb.length() - 1, sb.length(), "]");
        return sb.toString();
    }

    @Override
    public String toDisplayString() {
        return format();
    }

    public String toString() {
        return format();
    }

    public void add(String value) {
        values.add(value);
    }

    public List getValues() {
        return values;
    }
}
