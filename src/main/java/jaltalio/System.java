/*
 * A Simulink system that holds the blocks, lines and annotations among a model element's children.
 * Construction sorts the children into those lists and splits any line with more than one branch
 * into one line per branch. It then points each line's ends at blocks of this system.
 * getAllChildren drops masked blocks when MatlabArrays says to skip them. The name comes from the
 * parent block's name override, or otherwise from the parent.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class System extends ConfigElement {

    private static final Logger log = LoggerFactory.getLogger(System.class);

    /**
     * The blocks, lines and annotations of the system. Each stays null until
     * its first add.
     */
    private List blocks = null;   // 0 to many Blocks
    private List lines = null;  // 0 to many Lines
    private List annotations = null;  // 0 to many Annotations
    private Set nameSet = null;

    public System(ModelElement me) {
        super(me);
        // Children must be sorted first, because resolveLines reads the block and line lists.
        buildChildren(me);
        resolveLines();
    }

    /**
     * Points the ends of each line at the blocks of this system they name.
     */
    private void resolveLines() {
        HashMap blocksByName = new HashMap();
        // SIDs are entered first and names second, so a block name equal to another block's SID
        // replaces that entry.
        for (Block block : getBlocks()) {
            // a package names the blocks at a line's ends by their SIDs
            if (block.getAttribute("SID") != null) {
                blocksByName.put(block.getAttribute("SID").getValue().asString(), block);
            }
        }
        for (Block block : getBlocks()) {
            blocksByName.put(block.getName(), block);
        }
        for (Line line : getLines()) {
            line.resolveSource(blocksByName, "Name");
            line.resolveDestination(blocksByName, "Name");
        }
    }

    protected void buildChildren(ModelElement me) {
        for (BlockElement be : me.children) {

            // A line with one branch or none is added as it is; a line with three branches becomes
            // three lines, each made by createBranch.
            if ((be instanceof Line) && ((Line) be).getBranches().size() > 1) {
                Line line = (Line) be;
                for (Branch branch : (List<Branch>) line.getBranches()) {
                    add(Line.createBranch(line, branch, me.isSlx()));
                }
            } else {
                add(be);
            }
        }
    }

    @Override
    public void add(BlockElement be) {
        if (be instanceof Block) {
            if (blocks == null) {
                // Each list is created on the first child of its kind, with room for one element.
                blocks = new ArrayList(1);
            }
            blocks.add((Block) be);
        } else if (be instanceof Line) {
            if (lines == null) {
                lines = new ArrayList(1);
            }
            lines.add((Line) be);
        } else if (be instanceof AnnotationElement) {
            if (annotations == null) {
                annotations = new ArrayList(1);
            }
            annotations.add((AnnotationElement) be);
        } else {
            // An unexpected element is only logged, yet it still gets this system as its parent
            // below.
            logUnexpected(log, be);
        }

        be.setParent(this);
    }

    @Override
    public boolean hasContents() {
        return !getBlocks().isEmpty() || !getLines().isEmpty() || !getAnnotations().isEmpty() || hasNotes();
    }

    @Override
    public Collection getChildren() {
        ArrayList result = new ArrayList(getBlocks().size() + getLines().size() + getAnnotations().size());
        for (Block b : getBlocks()) {
            result.add(b);
        }
        for (Line line : getLines()) {
            result.add(line);
        }
        for (AnnotationElement ann : getAnnotations()) {
            result.add(ann);
        }
        // Whatever getEmptyChildren yields is appended after the blocks, lines and annotations.
        result.addAll(getEmptyChildren());
        return result;
    }

    @Override
    public Collection getAllChildren() {
        // getChildren builds a new list, so removing masked blocks here leaves the system's own
        // lists untouched.
        Collection result = getChildren();
        if (MatlabArrays.shouldSkipMasked(this)) {
            Iterator<BlockElement> it = result.iterator();
            while (it.hasNext()) {
                BlockElement k = it.next();
                if (k instanceof Block) {
                    Block b = (Block) k;
                    if (MatlabArrays.isMaskedBlock(b)) {
                        it.remove();
                    }
                }
            }
        }
        return result;
    }

    public List<Line> getLines() {
        // This returns a read-only view, so new lines and blocks have to go through add.
        return lines == null ? Collections.emptyList() : Collections.unmodifiableList(lines);
    }

    public List<Block> getBlocks() {
        return blocks == null ? Collections.emptyList() : Collections.unmodifiableList(blocks);
    }

    /**
     * Unlike getLines and getBlocks, returns the backing list itself when one exists.
     */
    public List<AnnotationElement> getAnnotations() {
        return annotations == null ? Collections.emptyList() : annotations;
    }

    public Set getNameSet() {
        // Built once on the first call from the blocks whose name and type NameMatcher accepts;
        // blocks added later are not reflected.
        if (nameSet == null) {
            nameSet = new HashSet();
            for (Block block : getBlocks()) {
                String blockName = block.getName();
                if (NameMatcher.matches(blockName, block.getBlockType())) {
                    nameSet.add(blockName);
                }
            }
        }
        return nameSet;
    }

    @Override
    public String getName() {
        // A parent block's name override takes precedence over the parent's own name, and a system
        // with no parent throws.
        if (parent instanceof Block) {
            Block pb = ((Block) parent);
            if (pb.getNameOverride() != null) {
                return pb.getNameOverride().getName();
            }
        }
        if (parent != null) {
            return parent.getName();
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public String describe() {
        // The top system uses the model's name as it is; other systems have newlines replaced by
        // spaces before cleaning.
        return parent instanceof SimulinkModel ? ((SimulinkModel) parent).getName() : cleanText(getName().replaceAll("\\n", " "));
    }

    @Override
    public String getTypeName() {
        return parent instanceof SimulinkModel ? "topSystem" : "System";
    }

    @Override
    public String getKindName() {
        return "System";
    }

}
