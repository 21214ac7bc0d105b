package jaltalio;

public interface AttributeValue {

    /**
     * CharValue matches the character with this code point; the other tokens match none.
     */
    boolean matches(int codePoint);

    String format();

    String toDisplayString();
}
