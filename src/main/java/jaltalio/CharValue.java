/*
 * Wraps a single Unicode code point as an attribute token. format, toDisplayString and toString
 * all render it via Character.toChars, which gives one or two chars, and matches compares code
 * points exactly.
 */
package jaltalio;

public class CharValue implements AttributeValue {

    public final int value;

    public CharValue(int value) {
        this.value = value;
    }

    @Override
    public boolean matches(int codePoint) {
        return codePoint == value;
    }

    @Override
    public String format() {
        return String.valueOf(Character.toChars(value));
    }

    @Override
    public String toDisplayString() {
        return String.valueOf(Character.toChars(value));
    }

    public String toString() {
        return String.valueOf(Character.toChars(value));
    }
}
