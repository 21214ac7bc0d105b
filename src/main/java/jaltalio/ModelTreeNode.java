/*
 * Collects the properties and child nodes of one section while it is parsed, then on finish either
 * folds them into the parent or builds a typed element through ConfigNodeBuilder. The path is the
 * parent's path plus this section's name, except for names in KNOWN_SETTINGS, which reuse the
 * parent's path unchanged. Children register themselves with their parent only inside their own
 * finish, so every child is finished before the parent's finish calls build on it. Before finish,
 * and for a node that was folded, build returns null.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelTreeNode implements ElementContext {
    /**
     * A section with one of these names never gets an element of its own: its properties and
     * children are passed straight up to the parent.
     */
    public final static String[] KNOWN_SETTINGS = {"ConfigManagerSettings",
            "EditorSettings", "SimulationSettings", "Verification",
            "ExternalMode", "EngineSettings", "ModelReferenceSettings",
            "ConfigurationSet", "ConcurrentExecutionSettings", "UserParameters"};
    private static final Logger logger = LoggerFactory.getLogger(ModelTreeNode.class);
    private final ElementContext parent;
    private final String name;
    private final String[] path;
    private final List children = new ArrayList();
    private final List properties = new ArrayList();
    private final int line;
    private final int position;
    private BlockElement result;
    /**
     * Counts every section below this one. For example, two leaf children give 2, and one child
     * whose own count is 3 gives 4.
     */
    private int count = 0;

    public ModelTreeNode(ElementContext parent, AttributeValue name, int line, int position) {
        this.parent = parent;
        this.name = name.toDisplayString();
        this.line = line;
        this.position = position;

        int nparent = parent.getPathSegments().length;

        // With a parent path of {"Model"}, "EditorSettings" gets {"Model"}, while "Block" gets
        // {"Model","Block"}.
        if (isKnownSetting(this.name)) {
            // Special case because we currently don't generate
            // an element for these
            path = new String[nparent];
        } else {
            path = new String[nparent + 1];
            path[nparent] = this.name;
        }
        java.lang.System.arraycopy(parent.getPathSegments(), 0, path, 0, nparent);

    }

    private boolean isKnownSetting(String sectionName) {
        for (int i = 0; i < KNOWN_SETTINGS.length; i++) {
            if (sectionName.equals(KNOWN_SETTINGS[i])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addAttribute(ConfigParam property) {
        properties.add(property);
    }

    @Override
    public String toString() {
        return name + " " + properties;
    }

    @Override
    public void addChild(ElementContext child) {
        children.add(child);
    }

    @Override
    public void finish() throws ParseException {
        // A folded node adds neither itself nor a result to the parent. Its properties and
        // children are handed on in their original order, so result stays null.
        if (isKnownSetting(name) || isCollapsed()) {
            // Forward all attributes and children
            for (Iterator i = properties.iterator(); i.hasNext();) {
                ConfigParam p = (ConfigParam) i.next();
                parent.addAttribute(p);
            }
            for (Iterator i = children.iterator(); i.hasNext();) {
                ElementContext child = (ElementContext) i.next();
                parent.addChild(child);
            }
            return;
        } else {
            List simChildren = new ArrayList(children.size());
            for (Iterator i = children.iterator(); i.hasNext();) {
                ElementContext child = (ElementContext) i.next();
                // child.build() returns the result set in the child's own finish, and for a folded
                // child that result is null.
                simChildren.add(child.build());
                count = count + 1 + child.getSectionCount();
            }
            // When there are no children, a shared empty list replaces the allocated one.
            if (simChildren.isEmpty()) {
                simChildren = Collections.emptyList();
            }
            this.result = new ConfigNodeBuilder(name, path, properties, simChildren, line, position, count)
                    .buildElement();

            // A StateflowElement with no children and no properties is dropped. Every other result
            // is attached to the parent.
            if (!simChildren.isEmpty() || !properties.isEmpty()
                    || !(result instanceof StateflowElement)) {
                parent.addChild(this);
            }
        }
    }

    private boolean isCollapsed() {
        // This is reached only for names outside KNOWN_SETTINGS, so the last segment is this
        // node's name and path[path.length - 2] is the parent's name.
        if (path.length >= 2) {
            String parent = path[path.length - 2];

            if (parent.equals("Mask")) {
                return name.equals("Display") || name.equals("Type")
                        || name.equals("Description")
                        || name.equals("Initialization")
                        || name.equals("Help");
            } else if (parent.equals("MaskParameter")) {
                // TypeOptions is a sub-element of MaskParameter
                return !name.equals("TypeOptions");
            } else if (parent.equals("TypeOptions")) {
                // Every section directly under TypeOptions is folded into it.
                return true;
            } else if (parent.equals("MaskDefaults")) {
                return name.equals("Display");
            } else if (properties.size() == 1
                    && ((ConfigParam) properties.get(0)).getName().equals(name)
                    && children.isEmpty()) {
                // For example, a section "Foo" that holds only a property named "Foo" and has no
                // children is flattened, so the property lands on the parent.
                return true;
            } else if (name.equals("PortProperties")
                    && parent.equals("Block")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public BlockElement build() {
        return this.result;
    }

    @Override
    public int getSectionCount() {
        return count;
    }

    @Override
    public String[] getPathSegments() {
        return path;
    }
}
