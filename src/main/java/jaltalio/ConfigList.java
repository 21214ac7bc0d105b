/*
 * Keeps its child elements in one ordered list, filled in the constructor in the parsed node's
 * child order, and sets each child's parent to this list. Children and child entries both return
 * that live list. toString prints the display name, the type text and the items.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigList extends ArrayElement {
    private static final Logger logger = LoggerFactory.getLogger(ConfigList.class);
    public List items;

    public ConfigList(ModelElement node) {
        super(node);
        items = new ArrayList(node.children.size());
        for (Object object : node.children) {
            addChild((BlockElement) object);
        }
    }

    @Override
    public void addChild(BlockElement item) {
        items.add(item);
        item.setParent(this);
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
    public String toString() {
        return getDisplayName() + " - " + getTypeProperty().getValue().getText() + ":" + items.toString();
    }
}
