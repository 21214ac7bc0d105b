/*
 * Sorts the model's interface blocks by block type into five lists: inports, outports, model
 * references, test-pointed signals and trigger ports. The constructor feeds each parsed child to
 * addChild. Anything else is logged and not stored, but every child still gets this element as its
 * parent. getPorts joins the five lists in a fixed order, and getChildren appends the inherited
 * sub-elements after the ports.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The GraphicalInterface element appears in the main Simulink Model node.
 */
public class GraphicalInterface extends ConfigElement {
    private static final Logger logger = LoggerFactory.getLogger(GraphicalInterface.class);
    private final List inports;
    private final List outports;
    private final List modelReferences;
    private final List testPointedSignals;
    private final List triggerPorts;

    public GraphicalInterface(ModelElement node) {
        super(node);
        inports = new ArrayList(0);
        outports = new ArrayList(0);
        modelReferences  = new ArrayList(0);
        testPointedSignals = new ArrayList(0);
        triggerPorts = new ArrayList(0);
        for (BlockElement child : node.children)
            addChild(child);
    }

    @Override
    public void addChild(BlockElement child) {
        if (child instanceof BlockNode) {
            BlockNode block = (BlockNode) child;
            final String blockType = block.blockType;
            // Type names must match exactly, including case, so only the spelling Trigport lands
            // in triggerPorts.
            if (blockType.equals("Inport")) {
                inports.add(block);

            } else if (blockType.equals("Outport")) {
                outports.add(block);

            } else if (blockType.equals("TestPointedSignal")) {
                testPointedSignals.add(block);

            } else if (blockType.equals("ModelReference")) {
                modelReferences.add(block);

            } else if (blockType.equals("Trigport")) {
                triggerPorts.add(block);

            } else {
                logChild(logger, child);
            }
        }  else {
            logChild(logger, child);
        }
        child.setParent(this);
    }

    public Collection getPorts() {
        // Builds a new list on each call, sized to the total. Example: two inports, one outport
        // and one trigger port give [in1, in2, out1, trig1].
        List x = new ArrayList(inports.size() + outports.size() + modelReferences.size() + testPointedSignals.size() + triggerPorts.size());
        x.addAll(inports);
        x.addAll(outports);
        x.addAll(modelReferences);
        x.addAll(testPointedSignals);
        x.addAll(triggerPorts);
        return x;
    }

    @Override
    public boolean hasChildren() {
        return !inports.isEmpty() || !outports.isEmpty() || !modelReferences.isEmpty() || !testPointedSignals.isEmpty() || !triggerPorts.isEmpty() ||
                                                                                            hasSubElements();
    }

    @Override
    public Collection getChildren() {
        // Without sub-elements the port list is returned as is, which avoids a second copy.
        if (!hasSubElements()) {
            return getPorts();
        }

        final List list = new ArrayList(getPorts());
        list.addAll(getSubElements());
        return list;
    }

    @Override
    public Collection getChildEntries() {
       return getChildren();
    }

    @Override
    public String getName() {
        return "GraphicalInterface";
    }

    /**
     * Returns the live list, so changes made by callers also show up in getPorts.
     */
    public List getTestPointedSignals() {
        return testPointedSignals;
    }

    @Override
    public String getSectionName() {
        return "GraphicalInterface";
    }

    @Override
    public String getLabel() {
        return "GraphicalInterface";
    }
}
