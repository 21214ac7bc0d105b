/*
 * Represents one parsed block whose type is taken from the model element's name, and that type
 * string is used as name, section name and label. At construction the child elements go to
 * addChildren with this class's logger. Direct addChild calls throw, and children are reported
 * from the inherited sub-elements. A Block owner can be attached afterwards with setOwner.
 */
package jaltalio;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Block node that does not accept child nodes of its own.
 */
public class BlockNode extends ConfigElement {
    private static final Logger logger = LoggerFactory.getLogger(BlockNode.class);
    public final String blockType;
    private Block owner;

    public BlockNode(ModelElement modelElement) {
        super(modelElement);
        this.blockType = modelElement.name;
        this.addChildren(modelElement.children, logger);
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
        return blockType;
    }

    public void setOwner(Block owner) {
        this.owner = owner;
    }

    public Block getOwner() {
        return owner;
    }

    /**
     * For a ModelReference block, the referenced model name read from the "ModelRefBlockPath" attribute;
     * otherwise the display name.
     * @return the referenced name
     */
    public String getReferencedName() {
        if ("ModelReference".equals(blockType)) {
            ConfigParam p = attributes.getParam("ModelRefBlockPath");
            if (p != null) {
                String blockPath = p.getValue().getText();
                // Drops everything up to the first '/', then everything from the last '|'. A path
                // with no '/' is kept whole because indexOf gives -1. A path with no '|' makes
                // substring throw StringIndexOutOfBoundsException. Example: top/a~|b|1 becomes
                // a~|b, then a|b after unescaping.
                String pathInModel = blockPath.substring(blockPath.indexOf("/") + 1);
                String escapedName = pathInModel.substring(0, pathInModel.lastIndexOf("|"));
                return escapedName.replaceAll("~~", "~").replaceAll("\\~\\|","|");  // undo "~" escaping
            } else {
                // A ModelReference block without ModelRefBlockPath does not fall back to the
                // display name.
                throw new UnsupportedOperationException();
            }
        } else
            return getDisplayName();
    }

    @Override
    public String getSectionName() {
        return blockType;
    }

    public ConfigParam getSignalName() {
        return attributes.getParam("SignalName");
    }

    public ConfigParam getFullBlockPath() {
        return attributes.getParam("FullBlockPath");
    }

    @Override
    public String getLabel() {
        return blockType;
    }
}
