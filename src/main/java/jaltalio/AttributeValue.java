package jaltalio;

public interface AttributeValue {

    /**
     * Each implementation decides what info means; CharValue compares it with its code point.
     */
    boolean matches(int info);

    String format();

    String toDisplayString();
}
