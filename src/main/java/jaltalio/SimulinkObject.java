/*
 * The base for Simulink objects that carry an integer object id, read from the "$ObjectID"
 * attribute.
 */
package jaltalio;

public abstract class SimulinkObject extends ConfigElement {

    private final int objectId;

    public SimulinkObject(ModelElement me) {
        super(me);
        try {
            ConfigParam objectIdParam = attributes.getParam("$ObjectID");
            if (objectIdParam == null) {
                // Config sets that lack the attribute get a new negative id, and any other object
                // that lacks it fails with ParseException.
                if ("Simulink.ConfigSet".equals(me.name) || "Simulink.ConfigSetRef".equals(me.name)) {
                    this.objectId = allocateId();
                } else {
                    throw new ParseException("$ObjectID attribute not found for Simulink Object");
                }
            } else {
                // intValue truncates the number to an int.
                this.objectId = ((NumberValue) objectIdParam.getValue()).value.intValue();
            }
        } catch (Throwable e) {
            // Rethrows the error unchanged, which lets checked exceptions such as ParseException
            // through without a throws clause.
            throw rethrow(e);
        }
    }

    public int getObjectId() {
        return this.objectId;
    }

    /**
     * Negative ids for config sets that have no $ObjectID attribute.
     */
    private static int nextId = -1;

    private static int allocateId() {
        // Hands out -1, then -2, and so on. The counter is static and shared by all instances
        // until resetIdCounter sets it back to -1.
        return nextId--;
    }

    public static void resetIdCounter() {
        nextId = -1;
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
