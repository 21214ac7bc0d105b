/*
 * A plain Stateflow box state, which differs from State only by its type name.
 */
package jaltalio;

public class Box extends State {

    protected Box(ModelElement me) {
        super(me);
    }

    @Override
    public String getTypeName() {
        return "Stateflow.Box";
    }
}
