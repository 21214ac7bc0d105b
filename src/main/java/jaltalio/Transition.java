/*
 * The base of Stateflow transitions, which links each transition to the chart objects at its "src"
 * and "dst" ends. create picks the subclass from the "type" attribute. Initialization looks up
 * each end's id in the id map and, when it is found, creates an ElementAssociation between that
 * object and the transition. addNote stores an association as the source when it matches this
 * transition as source, and as the destination otherwise. getSource, getDestination, getNotes and
 * describe all read those two stored links.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class Transition extends Machine {
    private ElementAssociation source;
    private ElementAssociation destination;

    public static Transition create(ModelElement me) throws ParseException {
        ConfigParam cp = me.getAttribute("type");
        // A missing attribute gives an untyped transition, "SUPER" gives a labeled one, "SUB"
        // gives a sub-transition, and any other value fails.
        String transitionType = cp == null ? null : cp.getValue().asString();
        if (transitionType == null) {
            return new UntypedTransition(me);
        } else if ("SUPER".equals(transitionType)) {
            return new LabeledTransition(me);
        } else if ("SUB".equals(transitionType)) {
            return new SubTransition(me);
        } else {
            throw new ParseException("Found Transition unknown type attribute \"" + transitionType + "\"");
        }
    }

    protected Transition(ModelElement me) {
        super(me);
    }

    @Override
    public void initialize(ModelInfo mi, Chart chart, ResolveContext parent, Map sfIdMap) {
        super.initialize(mi, chart, parent, sfIdMap);

        IdentifiedNode src = getSrcEndpoint();
        if (src != null) {
            // The endpoint gets this transition as its handle even when its id is not found in the
            // map.
            src.setHandle(this);
            ChartObject sfObj = (ChartObject) sfIdMap.get(src.getId());
            if (sfObj != null) {
                // The association is not kept here; with the object as its first argument, it
                // stands for the source end.
                new ElementAssociation(sfObj, this);
            }
        }

        IdentifiedNode dst = getDstEndpoint();
        if (dst != null) {
            dst.setHandle(this);
            ChartObject sfObj = (ChartObject) sfIdMap.get(dst.getId());
            if (sfObj != null) {
                new ElementAssociation(this, sfObj);
            }
        }
    }

    @Override
    public void initialize(Chart chart, ResolveContext parent, Map sfIdMap) {
        super.initialize(chart, parent, sfIdMap);

        IdentifiedNode src = getSrcEndpoint();
        if (src != null) {
            src.setHandle(this);
            ChartObject sfObj = (ChartObject) sfIdMap.get(src.getId());
            if (sfObj != null) {
                new ElementAssociation(sfObj, this);
            }
        }

        IdentifiedNode dst = getDstEndpoint();
        if (dst != null) {
            dst.setHandle(this);
            ChartObject sfObj = (ChartObject) sfIdMap.get(dst.getId());
            if (sfObj != null) {
                new ElementAssociation(this, sfObj);
            }
        }
    }

    @Override
    public void addNote(ElementAssociation note) {
        // Anything that does not match as source is taken as the destination, and a later
        // association replaces an earlier one on the same side.
        if (note.matchesSource(this)) {
            this.source = note;
        } else {
            this.destination = note;
        }
    }

    public BlockElement getSource() {
        return source != null ? source.getSourceElement() : null;
    }

    public BlockElement getDestination() {
        return destination != null ? destination.getDestinationElement() : null;
    }

    @Override
    public Collection getNotes() {
        // Holds at most two notes, the source first and then the destination.
        List result = new ArrayList();
        if (source != null) {
            result.add(source);
        }
        if (destination != null) {
            result.add(destination);
        }

        return result;
    }

    @Override
    public String getKindName() {
        return "transition";
    }

    @Override
    public String getNameKey() {
        return "labelString";
    }

    @Override
    public String getName() {
        ConfigParam cp = attributes.getParam(getNameKey());
        // Null when there is no label attribute.
        return cp != null ? cp.getValue().asString() : null;
    }

    @Override
    public String describe() {
        // For example, ends described as A and B give "A --> B", and with no source the result
        // starts with " --> ".
        StringBuilder s = new StringBuilder();

        if (source != null) {
            s.append(source.endFor(this).describe());
        }

        s.append(" --> ");

        if (destination != null) {
            s.append(destination.endFor(this).describe());
        }

        return s.toString();
    }

    @Override
    public String getTypeName() {
        return "Stateflow.Transition";
    }

    public ConfigParam getTypeAttribute() {
        return attributes.getParam("type");
    }

    public ConfigParam getLabelAttribute() {
        return attributes.getParam("labelString");
    }

    public ConfigParam getMidPointAttribute() {
        return attributes.getParam("midPoint");
    }

    public IdentifiedNode getSrcEndpoint() {
        return (IdentifiedNode) findChild("src");
    }

    public IdentifiedNode getDstEndpoint() {
        return (IdentifiedNode) findChild("dst");
    }

    /**
     * Null without a "src" child, as a default transition has.
     */
    public ConfigParam getSrcTarget() {
        IdentifiedNode src = getSrcEndpoint();
        return src == null ? null : src.getIntersection();
    }

    public ConfigParam getDstTarget() {
        IdentifiedNode dst = getDstEndpoint();
        // Null when there is no "dst" child.
        return dst == null ? null : dst.getIntersection();
    }

    public ElementAssociation getSourceLink() {
        return this.source;
    }

    public ElementAssociation getDestinationLink() {
        return this.destination;
    }

    /**
     * True when the transition is drawn as one wire of its own; a transition drawn as several wires is not.
     */
    public boolean isMainTransition() {
        return true;
    }

    public boolean isSourceless() {
        // True until addNote has stored a source association.
        return this.source == null;
    }
}
