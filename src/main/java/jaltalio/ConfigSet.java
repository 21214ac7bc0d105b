/*
 * Models a configuration set section. The constructor passes every parsed child to addChild, which
 * keeps at most one ConfigList, logs any other child and sets this set as the parent of each.
 * Children are reported as the inherited sub-elements followed by the kept list. The name is the
 * cleaned Name attribute when that attribute is present.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigSet extends SimulinkObject implements ConfigSetLike {
    private static final Logger logger = LoggerFactory.getLogger(ConfigSet.class);
    private ConfigList configList;

    public ConfigSet(ModelElement node) {
        super(node);
        for (BlockElement child : node.children) {
            addChild(child);
        }
    }

    @Override
    public void addChild(BlockElement child) {
        if (child instanceof ConfigList) {
            // The first ConfigList wins; a later one is only logged and is never reported as a
            // child, though its parent is still set.
            if (configList == null) {
                configList = (ConfigList) child;
            } else {
                this.logChild(logger, child, "Multiple Handle Arrays under a Simulink.ConfigSet section");
            }
        } else {
            this.logChild(logger, child);
        }
        child.setParent(this);
    }

    @Override
    public boolean hasChildren() {
        return hasSubElements() || configList != null;
    }

    @Override
    public Collection getChildren() {
        List list = new ArrayList(1);
        list.addAll(getSubElements());
        if (configList != null) {
            list.add(configList);
        }
        return list;
    }

    @Override
    public Collection getChildEntries() {
        return getChildren();
    }

    @Override
    public String getName() {
        final ConfigParam name = getNameNode();
        // Without a Name attribute the fixed label is returned rather than null.
        return name != null ? cleanText(name.getValue().getText()) : "Simulink.ConfigSet";
    }

    @Override
    public String getSectionName() {
        return "ConfigurationParameter";
    }

    @Override
    public ConfigParam getNameNode() {
        return attributes.getParam("Name");
    }

    @Override
    public String getLabel() {
        return "Simulink.ConfigSet";
    }
}
