/*
 * A history junction, which reports its own type name and always describes itself as "H".
 */
package jaltalio;

public class HistoryJunction extends Junction implements JunctionMarker {

    public HistoryJunction(ModelElement me) {
        super(me);
    }

    @Override
    public String getTypeName() {
        return "Stateflow.HistoryJunction";
    }

    @Override
    public String describe() {
        return "H";
    }

}
