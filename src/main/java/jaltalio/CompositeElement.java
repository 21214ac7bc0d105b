package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;

/**
 * A section that keeps, beside its attributes, the child sections it does not sort into typed slots (its
 * sub-elements). Subclasses load their children themselves, after their own fields are set.
 */
public abstract class CompositeElement extends SectionElement {
	/** The section keyword the node was read from, or null when it was made from a parameter list. */
	private final String sectionName;
	private List subElements = null;

	public CompositeElement(ModelElement elem) {
		super(elem);
		this.sectionName = elem.name;
	}

	public CompositeElement(ParamList attrs, int position) {
		super(attrs, position);
		this.sectionName = null;
	}

	/** Keeps the child as a sub-element and makes this node its parent. */
	public void addElement(BlockElement child) {
		if (subElements == null) {
			subElements = new ArrayList();
		}
		subElements.add(child);
		child.setParentSilently(this);
	}

	@Override
	public void addChild(BlockElement child) {
		addElement(child);
	}

	@Override
	public Collection getSubElements() {
		return subElements == null ? Collections.emptyList() : Collections.unmodifiableList(subElements);
	}

	@Override
	public Collection getChildren() {
		return getSubElements();
	}

	public boolean hasSubElements() {
		return subElements != null && !subElements.isEmpty();
	}

	public Collection getOwnAttributes() {
		return getSubElements();
	}

	public boolean hasOwnAttributes() {
		return hasSubElements();
	}

	public boolean hasNotes() {
		return !getNotes().isEmpty();
	}

	/** Keeps every child as a sub-element. */
	public void addChildren(Collection children, Logger log) {
		for (Object child : children) {
			log.debug("Adding {} to {}", ((BlockElement) child).getSectionType(), getSectionType());
			addElement((BlockElement) child);
		}
	}

	public void attachAll(Collection children, Logger log) {
		addChildren(children, log);
	}

	/** Logs every child as unexpected; none is kept. */
	public void validateChildren(Collection children, Logger log) {
		for (Object child : children) {
			logUnexpected(log, (BlockElement) child);
		}
	}

	public void logChild(Logger log, BlockElement child, String message) {
		log.warn(message + ": " + child.getSectionType() + " in " + getSectionType());
	}

	public void logChild(Logger log, BlockElement child) {
		logChild(log, child, "Unexpected child");
	}

	public void logIssue(Logger log, BlockElement child, String message) {
		logChild(log, child, message);
	}

	public void logIssue(Logger log, BlockElement child) {
		logChild(log, child);
	}

	public void logUnexpected(Logger log, BlockElement child) {
		logChild(log, child);
	}

	public void logRejected(Logger log, BlockElement child) {
		logChild(log, child, "Rejected child");
	}

	@Override
	public String getSectionName() {
		return sectionName != null ? sectionName : getClass().getSimpleName();
	}
}
