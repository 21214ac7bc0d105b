/*
 * A connective junction, which differs from Junction only in its reported type name.
 */
package jaltalio;

public class ConnectiveJunction extends Junction implements JunctionMarker {

    public ConnectiveJunction(ModelElement me) {
        super(me);
    }

    @Override
    public String getTypeName() {
        return "Stateflow.ConnectiveJunction";
    }
}
