/*
 * A configuration element whose name and label are always EnumStrPairs and whose section is
 * ConfigurationParameter. Its children are handed to addChildren with the public class logger at
 * construction. Direct addChild calls throw UnsupportedOperationException, and child queries read
 * the inherited sub-elements.
 */
package jaltalio;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnumPairsNode extends ConfigElement {
    public static final Logger logger = LoggerFactory.getLogger(EnumPairsNode.class);

    public EnumPairsNode(ModelElement node) {
        super(node);
        addChildren(node.children, EnumPairsNode.logger);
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
    public String getName() {
        return "EnumStrPairs";
    }

    @Override
    public String getSectionName() {
        return "ConfigurationParameter";
    }

    @Override
    public String getLabel() {
        return "EnumStrPairs";
    }


}
