/*
 * Methods for nodes in a chart tree: their index, root chart and sub-nodes, and lookup of children
 * by name.
 */
package jaltalio;

import java.util.Collection;

public interface ChartObject extends BlockElement {

    public int getObjectIndex();

    public Chart getRoot();

    public Collection getSubNodes();

    public boolean hasSubNodes();

    public StateflowElement findChild(String targetName);

    public int lookupIndex(String targetName);

    public String getNameKey();

}
