/*
 * Holds a parameter whose name is fixed at construction and whose SfPosition value can be
 * replaced. The order argument goes to PositionedObject, and toString prints the name with the
 * value's text.
 */
package jaltalio;

public class NamedParam extends PositionedObject implements ConfigParam {
    private final String name;
    private SfPosition value;

    /**
     * The order is passed on to PositionedObject.
     */
    public NamedParam(String name, SfPosition value, int order) {
        super(order);
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public SfPosition getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "(" + name + ",  " + value.getText() + ")";
    }

    @Override
    public void setValue(SfPosition value) {
        this.value = value;
    }
}
