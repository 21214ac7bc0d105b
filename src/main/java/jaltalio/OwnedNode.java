/*
 * getHierarchicalName walks up the parents until it reaches a Chart or the root. It prefixes each
 * State's label, stripped by PathHelper.stripToIdentifier, followed by a dot; non-State parents
 * add nothing. Example: stripped labels Outer above Inner give Outer.Inner.x for a node displayed
 * as x.
 */
package jaltalio;

public interface OwnedNode extends PositionedNode {
    Block getOwner();

    void setOwner(Block block);

    default String getHierarchicalName() {
        String name = getDisplayName();
        BlockElement parent = getParent();
        StringBuilder sb = new StringBuilder();
        while (parent != null && !(parent instanceof Chart)) {
            if (parent instanceof State) {
                State state = (State) parent;
                sb.insert(0, ".");
                sb.insert(0, PathHelper.stripToIdentifier(state.getLabelAttr().getValue().getText()));
            }
            parent = parent.getParent();
        }
        return sb.toString() + name;
    }
}
