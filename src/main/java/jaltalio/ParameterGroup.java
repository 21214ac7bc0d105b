/*
 * Groups configuration parameter elements under the parsed node's name, which serves as both name
 * and label; the section name is always ConfigurationParameter. The constructor passes each parsed
 * child to addChild, which appends it in order to the group's own list and sets this group as its
 * parent. getChildren and getChildEntries return that live list.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  A grouping of ConfigurationParameter elements.
 */
public class ParameterGroup extends ConfigElement implements ConfigHolder {
    private static final Logger logger = LoggerFactory.getLogger(ParameterGroup.class);
    private final String name;
    private Collection items = new ArrayList(0);

    public ParameterGroup(ModelElement node)  {
        super(node);
        this.name = node.name;
        for (BlockElement child : node.children) {
            addChild(child);
        }
    }

    @Override
    public void addChild(BlockElement child) {
        items.add(child);
        child.setParent(this);
    }

    @Override
    public boolean hasChildren() {
        return !items.isEmpty();
    }

    @Override
    public Collection getChildren() {
        return items;
    }

    @Override
    public Collection getChildEntries() {
        return items;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSectionName() {
        return "ConfigurationParameter";
    }

    @Override
    public String getLabel() {
        return name;
    }
}
