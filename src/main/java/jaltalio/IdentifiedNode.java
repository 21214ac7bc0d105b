package jaltalio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IdentifiedNode extends StateflowElement {
    private static final Logger logger = LoggerFactory.getLogger(IdentifiedNode.class);

    private Transition handle;

    public IdentifiedNode(ModelElement node) {
        super(node);
    }

    public ConfigParam getIntersection() {
        return attributes.getParam("intersection");
    }

    public void setHandle(Transition handle) {
        this.handle = handle;
    }

    /**
     * The numeric "id" attribute, or "SSID" when there is no id; 0 if neither is a number.
     * @return the id
     */
    public int getId() {
        // "id" takes precedence over "SSID".
        ConfigParam id = attributes.getParam("id");
        if (id == null) {
            id = attributes.getParam("SSID");
        }

        // With neither attribute present the id is 0.
        if (id == null) {
            return 0;
        } else {
            SfPosition pos = id.getValue();
            // A present but non-numeric "id" gives 0 without trying "SSID"; intValue truncates any
            // fraction.
            return pos instanceof NumberValue ? ((NumberValue) pos).value.intValue() : 0;

        }
    }
}
