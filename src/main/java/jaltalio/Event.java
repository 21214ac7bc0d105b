/*
 * A scoped Stateflow event, which is set apart only by its kind name "event" and its type name.
 */
package jaltalio;

public class Event extends ScopedObject {

    public Event(ModelElement me) {
        super(me);
    }

    @Override
    public String getKindName() {
        return "event";
    }

    @Override
    public String getTypeName() {
        return "Stateflow.Event";
    }
}
