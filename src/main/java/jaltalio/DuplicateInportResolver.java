/*
 * Walks the block tree and, for each BlockInstance, finds the BlockSet among its parent System's
 * blocks whose source block name is equal, then registers the instance with that BlockSet. When no
 * match is found, the failure is logged and the instance is left as it was.
 */
package jaltalio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Attaches each duplicate inport to the original inport of its parent system
 * that has the same source block name.
 */
public class DuplicateInportResolver extends NodeVisitor {
    private static final Logger LOGGER = LoggerFactory.getLogger(DuplicateInportResolver.class);

    @Override
    protected void visitNode(BlockElement node) {
        if (node instanceof BlockInstance) {
            BlockInstance potentialDuplicateInport = (BlockInstance) node;

            BlockSet originalInport = findOriginalInport(potentialDuplicateInport);
            if (originalInport != null) {
                originalInport.addInstance(potentialDuplicateInport);
            } else {
                LOGGER.error("Could not find original Inport for duplicate Inport: "+ MatlabArrays.getPath(potentialDuplicateInport));
            }
        }
    }

    /**
     * Needs the parent to be the package's own System type, which shadows java.lang.System here. A
     * null source block name or no equal sibling returns null, and the first matching BlockSet in
     * getBlocks order wins.
     */
    private BlockSet findOriginalInport(BlockInstance potentialDuplicateInport) {
        if (!(potentialDuplicateInport.getParent() instanceof System)) {
            LOGGER.error("Unexpected Inport parent for inport: " + MatlabArrays.getPath(potentialDuplicateInport));
            return null;
        }

        String sourceBlockName = MatlabArrays.getSourceBlockName(potentialDuplicateInport);
        if (sourceBlockName != null) {
            for (Block child : ((System) potentialDuplicateInport.getParent()).getBlocks())
                if (child instanceof BlockSet)
                    if (sourceBlockName.equals(MatlabArrays.getSourceBlockName(child)))
                        return (BlockSet) child;
        }
        return null;
    }

}
