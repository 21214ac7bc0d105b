/*
 * Builds property nodes through create, which reads the $PropName attribute. For a name in
 * LOGGED_PROPERTY_NAMES, create builds the node with dataLogging set and then marks every
 * LoggedProperty beneath it as well. The constructor adds the children to the node's own list and
 * sets their parent. getChildren and getChildEntries return fresh lists of those children followed
 * by the inherited sub-elements. The label, which is also the name and display name, is $PropName
 * only for logging nodes.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggedProperty extends ConfigElement {
    private static final Logger logger = LoggerFactory.getLogger(LoggedProperty.class);
    private static final String[] LOGGED_PROPERTY_NAMES = {"DataLoggingOverride", "BdWindowsInfo"};
    public boolean dataLogging;
    public List children;

    /**
     * Performs a linear, exact and case-sensitive match. A null label would throw, which create
     * avoids by checking the name first.
     */
    private static boolean isLoggedProperty(String label) {
        boolean found = false;
        for (String match : LOGGED_PROPERTY_NAMES) {
            found = label.equals(match);
            if (found)
                break;
        }
        return found;
    }

    /**
     * Marks every LoggedProperty below the given node as data logging.
     * @param parent the node whose descendants are marked
     */
    private static void markLoggingChildren(BlockElement parent) {
        for (BlockElement child : parent.getChildren()) {
            if (child instanceof LoggedProperty) {
                LoggedProperty lp = (LoggedProperty) child;
                lp.dataLogging = true;
            }
            // Recurses into every child whatever its type, so LoggedProperty nodes nested under
            // other elements are reached at any depth.
            markLoggingChildren(child);
        }
    }

    public static BlockElement create(ModelElement node) {
        final ParamList params = new ParamList(node.attributes);
        final String name = params.getValue("$PropName");
        if (name != null && isLoggedProperty(name)) {
            final LoggedProperty loggedProperty = new LoggedProperty(node, true);
            // Must run after construction, because the constructor is what adds the children to be
            // marked.
            markLoggingChildren(loggedProperty);
            return loggedProperty;
        } else {
            return new LoggedProperty(node, false);
        }
    }

    public LoggedProperty(ModelElement element, boolean dataLogging) {
        super(element);
        this.dataLogging = dataLogging;
        this.children = new ArrayList(0);
        for (BlockElement child : element.children)
            addChild(child);
    }

    @Override
    public String getName() {
        return getLabel();
    }

    @Override
    public String getDisplayName() {
        return getLabel();
    }

    @Override
    public Set getParamSet() {
        return getParams().getNames();
    }

    @Override
    public String getSectionName() {
        return "ConfigurationParameter";
    }

    @Override
    public String getLabel() {
        if (dataLogging) {
            // only the $PropName attribute is used as a name
            String name = attributes.getValue("$PropName");
            if (name != null)
                return name;
        }

        // Non-logging nodes are labelled Object even when $PropName is set. Example: $PropName Foo
        // gives Foo only while dataLogging is true.
        return "Object";
    }

    @Override
    public boolean hasChildren() {
        // Looks only at the own children list, not at the inherited sub-elements that getChildren
        // also returns.
        return !children.isEmpty();
    }

    @Override
    public Collection getChildren() {
        List arrayList = new ArrayList(0);
        if (children != null) {
            arrayList.addAll(children);
        }
        arrayList.addAll(getSubElements());

        return arrayList;
    }

    @Override
    public Collection getChildEntries() {
        List arrayList = new ArrayList(0);
        if (children != null) {
            arrayList.addAll(children);
        }
        arrayList.addAll(getSubElements());

        return arrayList;
    }

    @Override
    public void addChild(BlockElement child) {
        children.add(child);
        child.setParent(this);
    }

    @Override
    public boolean isSimple() {
        return true;
    }
}
