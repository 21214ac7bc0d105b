/*
 * Groups child elements under the parsed node's name, which is returned as name, display name,
 * section name and label. Each child goes to the inherited addElement, with its parent set to this
 * group. Children are read back from getSubElements, unlike ParameterGroup, which keeps its own
 * list. isSimple reports true.
 */
package jaltalio;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyGroup extends ConfigElement {
    private static final Logger logger = LoggerFactory.getLogger(PropertyGroup.class);

    private final String name;

    public PropertyGroup(ModelElement node)  {
        super(node);
        this.name = node.name;
        for (BlockElement child : node.children) {
            addChild(child);
        }
    }

    @Override
    public boolean hasChildren() {
        return hasSubElements();
    }

    @Override
    public Collection getChildren() {
        return getSubElements();
    }

    @Override
    public Collection getChildEntries() {
        return getChildren();
    }

    @Override
    public void addChild(BlockElement child) {
        addElement(child);
        child.setParent(this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public String getSectionName() {
        return name;
    }

    @Override
    public String getLabel() {
        return name;
    }

    @Override
    public boolean isSimple() {
        return true;
    }


}
