package jaltalio;

import java.util.Collection;

public interface ChartObject extends BlockElement {

    public int getObjectIndex();

    public Chart getRoot();

    public Collection getSubNodes();

    public boolean isRoot();

    public StateflowElement findChild(String targetName);

    public int lookupIndex(String targetName);

    public String getNameKey();

}
