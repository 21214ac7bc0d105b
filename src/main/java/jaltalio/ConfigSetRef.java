/*
 * Models a reference to a configuration set. Children are given to addChildren with this class's
 * logger at construction, direct addChild calls throw, and children come from the inherited
 * sub-elements. The name is the cleaned Name attribute or, failing that, the fixed label. The
 * section name matches ConfigSet's, so both report the ConfigurationParameter section.
 */
package jaltalio;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigSetRef extends SimulinkObject implements ConfigSetLike {
    private static final Logger logger = LoggerFactory.getLogger(ConfigSetRef.class);

    public ConfigSetRef(ModelElement node) {
        super(node);
        addChildren(node.children, logger);
    }

    @Override
    public void addChild(BlockElement child) {
        throw new UnsupportedOperationException();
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
        return getSubElements();
    }

    @Override
    public String getLabel() {
        return "Simulink.ConfigSetRef";
    }

    @Override
    public String getName() {
        final ConfigParam name = getNameNode();
        return name != null ? cleanText(name.getValue().getText()) : "Simulink.ConfigSetRef";
    }

    @Override
    public String getSectionName() {
        return "ConfigurationParameter";
    }

    @Override
    public ConfigParam getNameNode() {
        return attributes.getParam("Name");
    }
}
