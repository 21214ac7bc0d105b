/*
 * A Stateflow element that keeps its child chart objects in separate lists by kind and reports
 * them as children in a fixed order. add sends each element to a list by type test, and any other
 * StateflowElement is kept as a sub-node. resolveLinks initializes the children with this
 * container as their context, moves labeled transitions to the container of their first
 * sub-transition, and only then initializes events, data and messages. The lists are created in
 * initExtra, which must run before add or any getter is used.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SfContainer extends BlockObject implements ResolveContext {

    private static final Logger log = LoggerFactory.getLogger(SfContainer.class);

    /**
     * Raw lists; each holds only the elements that add sent to it, and the typed getters depend on
     * that.
     */
    protected List data;
    protected List messages;
    protected List events;
    protected List junctions;
    protected List ports;
    protected List transitions;
    protected List states;

    public SfContainer(ModelElement me) {
        super(me);
    }

    @Override
    protected void initExtra() {
        // Every list starts empty here, and until this runs they are all null.
        this.data = new ArrayList();
        this.messages = new ArrayList();
        this.events = new ArrayList();
        this.junctions = new ArrayList();
        this.transitions = new ArrayList();
        this.states = new ArrayList();
        this.ports = new ArrayList();
    }

    @Override
    public void add(BlockElement be) {
        // An element that passes several tests goes only into the first matching list. For
        // example, Port is tested before Transition and State.
        if (be instanceof Data) {
            data.add(be);
        } else if (be instanceof ChartOutputData) {
            messages.add(be);
        } else if (be instanceof Event) {
            events.add(be);
        } else if (be instanceof Junction) {
            junctions.add(be);
        } else if (be instanceof Port) {
            ports.add(be);
        } else if (be instanceof Transition) {
            transitions.add(be);
        } else if (be instanceof State) {
            states.add(be);
        } else if (be instanceof StateflowElement) {
            addChild((StateflowElement)be);
        } else {
            // Anything that is not a StateflowElement is rejected with no message.
            throw new IllegalArgumentException();
        }
    }

    public void removeTransition(SubTransition subTn) {
        // A transition that is not in the list leaves it unchanged.
        transitions.remove(subTn);
    }

    public Collection<Data> getData() {
        // These getters return the live lists, so any change a caller makes alters the container.
        return data;
    }

    public Collection<ChartOutputData> getMessages() {
        return messages;
    }

    public Collection<Event> getEvents() {
        return events;
    }

    public Collection getJunctions() {
        return junctions;
    }

    public Collection getParentedJunctions() {
        // Builds a new filtered list on every call and keeps the original junction order.
        return (Collection) junctions.stream().filter(ParentedJunction.class::isInstance).map(ParentedJunction.class::cast).collect(Collectors.toList());
    }

    public Collection getTransitions() {
        return transitions;
    }

    public Collection getStates() {
        return states;
    }

    public Collection getPorts() {
        return ports;
    }

    /**
     * Sub-nodes alone count as contents, even when every list is empty.
     */
    @Override
    public boolean hasContents() {
        return !states.isEmpty() || !junctions.isEmpty()
                || !transitions.isEmpty() || !events.isEmpty()
                || !data.isEmpty() || !messages.isEmpty()
                || !ports.isEmpty() || hasSubNodes();
    }

    /**
     * Order is states, junctions, transitions, events, data, messages, ports, then sub-nodes.
     * The extra capacity slot leaves room for the one element Chart appends.
     */
    @Override
    public Collection getChildren() {
        // For example, 2 states and 3 transitions give a starting capacity of 6.
        ArrayList result = new ArrayList(data.size() + events.size() + messages.size()
                + junctions.size() + transitions.size() + states.size() + ports.size() + 1);
        result.addAll(states);
        result.addAll(junctions);
        result.addAll(transitions);
        result.addAll(events);
        result.addAll(data);
        result.addAll(messages);
        result.addAll(ports);
        result.addAll(getSubNodes());
        return result;
    }

    @Override
    public Collection getAllChildren() {
        ArrayList result = new ArrayList(data.size() + events.size() + messages.size()
                + junctions.size() + transitions.size() + states.size() + ports.size() + 1);
        result.addAll(states);
        result.addAll(junctions);
        result.addAll(transitions);
        result.addAll(events);
        result.addAll(data);
        result.addAll(messages);
        result.addAll(ports);
        result.addAll(getSubNodes());
        return result;
    }

    public IntArrayValue getTreeNode() {
        // Null when the attribute is missing; a value of another type throws ClassCastException.
        ConfigParam cp = attributes.getParam("treeNode");
        return cp == null ? null : (IntArrayValue) cp.getValue();
    }

    /**
     * Resolves children kind by kind, passing this container as their context. Labeled transitions
     * are then relocated, and events, data and messages are resolved last.
     */
    public void resolveLinks(ModelInfo mi, Chart root, ResolveContext parentArg, Map sfIdMap) {
        // States go through resolveLinks, while junctions, ports, transitions, events, data and
        // messages go through initialize.
        for (State state : (List<State>) states) {
            state.resolveLinks(mi, root, this, sfIdMap);
        }

        for (Junction junction : (List<Junction>) junctions) {
            junction.initialize(mi, root, this, sfIdMap);
        }

        for (Port port : (List<Port>) ports) {
            port.initialize(mi, root, this, sfIdMap);
        }

        for (Transition tn : (List<Transition>) transitions) {
            tn.initialize(mi, root, this, sfIdMap);
        }

        // Moved items are collected and removed after the loop, because removing from transitions
        // while iterating over it would throw ConcurrentModificationException.
        ArrayList<Transition> movedTransitions = new ArrayList<>();

        // Move labeled transitions and their sub-transitions to the container of their first sub-transition
        for (Transition tn : (List<Transition>) transitions) {
            if (tn instanceof LabeledTransition) {
                LabeledTransition labeledTn = (LabeledTransition) tn;

                SubTransition firstSubTn = labeledTn.getFirstSubTransition();
                // A labeled transition that lacks a first sub-transition, or whose first
                // sub-transition has no parent, is logged and left where it is.
                if (firstSubTn == null) {
                    log.error("Null firstSubWire.");
                    continue;
                }

                ChartObject tnParent = (ChartObject) firstSubTn.getParent();
                if (tnParent == null) {
                    log.error("Null tnParent for firstSubWire.");
                    continue;
                }

                // Only transitions whose first sub-transition lies in another container are moved,
                // and the target's add puts them in that container's transitions list. For
                // example, a labeled transition here whose first sub-transition sits in state A is
                // added to A and then removed from this list.
                if (tnParent != this) {
                    movedTransitions.add(labeledTn);
                    tnParent.add(labeledTn);
                }

                for (Object subTnObj : labeledTn.getSubTransitions()) {
                    SubTransition subTn = (SubTransition) subTnObj;
                    if (subTn == null) {
                        log.error("Null subTn in for loop.");
                        continue;
                    }

                    // Sub-transitions held in this container are removed after the loop, while
                    // those held elsewhere are removed from their own container right away.
                    if (subTn.getParent() == this) {
                        movedTransitions.add(subTn);
                    } else {
                        // The cast requires the parent of every such sub-transition to be an
                        // SfContainer.
                        SfContainer subTnParent = (SfContainer) subTn.getParent();
                        if (subTnParent == null) {
                            log.error("Null tnParent for SubTn.");
                            continue;
                        }
                        subTnParent.removeTransition(subTn);
                    }
                }
                // This runs whether or not the transition moved, so every labeled transition with
                // a first sub-transition and a parent gets its container set.
                labeledTn.setContainer(tnParent);
            }
        }

        for (Transition moved : movedTransitions) {
            transitions.remove(moved);
        }


        // Events, data and messages are initialized only after the transitions have been moved.
        for (Event event : (List<Event>) events) {
            event.initialize(mi, root, this, sfIdMap);
        }

        for (Data d : (List<Data>) data) {
            d.initialize(mi, root, this, sfIdMap);
        }

        for (ChartOutputData message : (List<ChartOutputData>) messages) {
            message.initialize(mi, root, this, sfIdMap);
        }

    }
}
