/*
 * Copies the value reference from the wrapped parameter once, at construction, so a later setValue
 * on either side is not seen by the other. getName always asks the wrapped parameter. The order
 * comes from ParamOrigin.DEFAULT, not from the wrapped parameter.
 */
package jaltalio;

/**
 * Wraps another parameter, keeping its name but holding a value of its own.
 */
public class ParamWrapper extends PositionedObject implements ConfigParam {
    private final ConfigParam param;
    private final BlockElement owner;
    private SfPosition value;

    public ParamWrapper(ConfigParam param, BlockElement owner) {
        super(ParamOrigin.DEFAULT);
        this.param = param;
        this.value = param.getValue();
        this.owner = owner;
    }

    @Override
    public String getName() {
        return param.getName();
    }

    @Override
    public SfPosition getValue() {
        return value;
    }

    @Override
    public void setValue(SfPosition value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return param.getName() + "  " + value.toString();
    }
}
