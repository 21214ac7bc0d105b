/*
 * Walks a BlockElement tree depth-first, calling visitNode on each node before its children.
 */
package jaltalio;

public abstract class NodeVisitor {
    public final void visit(BlockElement node) {
        visitNode(node);
        for (BlockElement childNode : node.getChildren())
            visit(childNode);
    }

    protected abstract void visitNode(BlockElement node);
}
