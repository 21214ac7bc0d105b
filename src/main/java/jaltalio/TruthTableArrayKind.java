/*
 * Distinguishes condition arrays from action arrays in truth tables. Each kind has a dotted key
 * that joins the parent section name and the attribute name.
 */
package jaltalio;

public enum TruthTableArrayKind {
    CONDITION("truthTable.predicateArray"), ACTION("truthTable.actionArray");

    private final String key;

    TruthTableArrayKind(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
