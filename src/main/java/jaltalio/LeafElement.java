/*
 * Base for elements that never have children. Child and sub-element queries return new empty
 * lists, while adding a child or setting a model throws. The section type is simply the label.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Collection;

public abstract class LeafElement extends SectionElement {
	protected LeafElement(ParamList attrs, int position) {
		super(attrs, position);
	}

	@Override
	public String getSectionType() {
		// Because the section type equals the label, subclasses need to define only getLabel.
		return getLabel();
	}

	@Override
	public boolean hasChildren() {
		return false;
	}

	@Override
	public Collection getChildren() {
		return new ArrayList();
	}

	@Override
	public boolean isTerminal() {
		return false;
	}

	@Override
	public Collection getSubElements() {
		return new ArrayList();
	}

	@Override
	public Collection getChildEntries() {
		return new ArrayList();
	}

	@Override
	public void addChild(BlockElement node) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setModel(NamedSource mdl) {
		throw new UnsupportedOperationException();
	}
}
