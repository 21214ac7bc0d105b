/*
 * Serves as the bottom of the MDL reader's path stack: it collects top-level sections and, when
 * finished, builds each one and hands the result to the owning reader's session.
 */
package jaltalio;

import java.util.ArrayList;

public class ModelRootHandler implements ElementContext {
    private ArrayList children;
    final MdlModelReader owner;

    public ModelRootHandler(MdlModelReader owner) {
        this.owner = owner;
        this.children = new ArrayList();
    }

    public void addChild(ElementContext ec) {
        children.add(ec);
    }

    /**
     * The checks run in this order, so a SimulinkModel is routed to its own add even if it is also
     * a SectionElement. MatData is turned into key/value attributes instead of being added as a
     * section.
     */
    public void finish() {
        for (ElementContext ec : (ArrayList<ElementContext>) children) {
            BlockElement child = ec.build();
            if (child instanceof SimulinkModel) {
                owner.session.add((SimulinkModel)child, ec.getSectionCount());
            } else if (child instanceof MatData) {
                AttributeMap matFileAttributes = owner.buildAttributeMap((MatData) child);
                owner.session.addAttributes(matFileAttributes);
            } else if (child instanceof SectionElement) {
                owner.session.add((SectionElement)child, ec.getSectionCount());
            } else {
                owner.session.add(child, ec.getSectionCount());
            }
        }
    }

    /**
     * The root is never built itself; only its children are.
     */
    public BlockElement build() {
        throw new UnsupportedOperationException();
    }

    public void addAttribute(ConfigParam param) {
        MdlModelReader.LOGGER.error("Unexpected attribute at top level");
    }

    public int getSectionCount() {
        return owner.session.getLineCount();
    }

    public String[] getPathSegments() {
        return new String[0];
    }
}
