/*
 * An abstract base that only passes both forms of construction on to ConfigElement.
 */
package jaltalio;

public abstract class BaseObject extends ConfigElement {

    public BaseObject(ModelElement me) {
        super(me);
    }

    public BaseObject(ParamList params, int index) {
        super(params, index);
    }

}
