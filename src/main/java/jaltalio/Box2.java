package jaltalio;

/**
 * State subtype reported as "Stateflow.Box", with no behavior of its own.
 */
public class Box2 extends State {

    protected Box2(ModelElement me) {
        super(me);
    }

    @Override
    public String getTypeName() {
        return "Stateflow.Box";
    }
}
