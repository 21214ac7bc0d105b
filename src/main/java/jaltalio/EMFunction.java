/*
 * A Function subclass that Function.isEmlFunction recognises by its class.
 */
package jaltalio;

public class EMFunction extends Function {

    protected EMFunction(ModelElement me) {
        super(me);
    }

    @Override
    public String getTypeName() {
        return "Stateflow.EMFunction";
    }
}
