/*
 * Base of the element tree. It holds the attribute list, the parent link, the session it belongs
 * to and lazily created notes. It provides name lookup, a text dump, and difference reporting to
 * ParseWarnings that tolerates failing nodes. Equality is identity, so two distinct elements with
 * the same attributes are never equal.
 */
package jaltalio;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SectionElement extends PositionedObject implements BlockElement {
	private static final Logger logger = LoggerFactory.getLogger(SectionElement.class);
	protected BlockElement parent = null;
	private Session modelForest;
	protected final ParamList attributes;
	private List notes = null;

	public SectionElement(ModelElement elem) {
		// A parsed element with no attributes gets ParamList.empty() instead of a new copied list.
		this(elem.attributes.isEmpty() ? ParamList.empty() : new ParamList(elem.attributes), elem.position);
	}

	public SectionElement(ParamList attrs, int position) {
		super(position);
		this.attributes = attrs;
	}

	@Override
	public ConfigParam getAttribute(String name) {
		return this.attributes.getParam(name);
	}

	@Override
	public ParamList getAttributes() {
		return this.attributes;
	}

	@Override
	public Set getAttributeNames() {
		return this.attributes.getNames();
	}

	@Override
	public String getName() {
		// The name comes only from the Name attribute. Otherwise the method throws with the
		// section type in the message, or "[null]" when the section type is null.
		ConfigParam nameAttr = this.attributes.getParam("Name");
		if (nameAttr != null) {
			return nameAttr.getValue().asString();
		}
		String sectionName = getSectionType();
		sectionName = sectionName == null ? "[null]" : sectionName;
		throw new UnsupportedOperationException("\"" + sectionName + "\" section does not have a Name attribute");
	}

	@Override
	public String toString() {
		// Output looks like "Block {\n  Name\t\tfoo\n}", with attributes in sorted order.
		StringBuilder buf = new StringBuilder(getSectionType() + " {\n");
		List sortedAttrs = this.attributes.getSortedCopy();
		Iterator i = sortedAttrs.iterator();
		while (i.hasNext()) {
			ConfigParam attr = (ConfigParam)i.next();

			buf.append("  ");
			buf.append(attr.getName());
			buf.append("\t\t");
			buf.append(attr.getValue().asString());
			buf.append("\n");
		}
		buf.append("}");
		return buf.toString();
	}

	/**
	 * The helpers below catch exceptions from getSectionType and getLabel, so a broken node is
	 * reported with null text instead of aborting the report.
	 */
	protected void logDifference(org.slf4j.Logger logger, BlockElement firstNode, BlockElement secondNode, String description) {
		String firstSection = sectionOf(firstNode);
		String first = labelOf(firstNode);
		String secondSection = sectionOf(secondNode);
		String second = labelOf(secondNode);
		ParseWarnings.getInstance().report(firstSection, secondSection, first, second, description, logger);
	}

	private String sectionOf(BlockElement node) {
		String sectionType = null;
		try {
			sectionType = node.getSectionType();
		} catch (Exception e) {
			logger.warn("Unable to get section for element");
		}
		return sectionType;
	}

	private String labelOf(BlockElement node) {
		String label = null;
		try {
			String unknownDisplayLabel = "<Unknown>";
			// System nodes are always labelled <Unknown>, and their getLabel is never called.
			if ((node instanceof System)) {
				label = unknownDisplayLabel;
			} else {
				label = node.getLabel();
			}
		} catch (Exception e) {
			logger.warn("Unable to get label for element. Class: " + node.getClass().getName());
		}
		return label;
	}

	@Override
	public Collection getNotes() {
		// Until the first addNote, a shared empty list is returned; addNote then creates a list
		// with capacity 1.
		return this.notes == null ? Collections.emptyList() : this.notes;
	}

	@Override
	public void addNote(ElementAssociation note) {
		if (this.notes == null) {
			this.notes = new ArrayList(1);
		}
		this.notes.add(note);
	}

	@Override
	public void setParent(BlockElement newParent) {
		// An existing parent triggers a warning but is still replaced; setParentSilently replaces
		// it without the warning.
		if (this.parent != null) {
			logger.warn(String.format("Setting parent on object which already has one.\n\tElement: '%s' \n\tNew Parent: '%s' \n\tPrevious Parent: '%s'", new Object[] { getSectionType(), newParent.getSectionType(), this.parent.getSectionType() }));
		}
		this.parent = newParent;
	}

	@Override
	public void setParentSilently(BlockElement newParent) {
		this.parent = newParent;
	}

	@Override
	public BlockElement getParent() {
		return this.parent;
	}

	@Override
	public Session getModelForest() {
		return this.modelForest;
	}

	@Override
	public void setModelForest(Session mdlForest) {
		if (this.modelForest != null) {
			logger.warn("Setting modelForest on object which already has one");
		}
		this.modelForest = mdlForest;
	}

	public Charset getCharset() {
		// setModelForest must have been called first; otherwise this throws NullPointerException.
		return this.modelForest.getCharset();
	}

	@Override
	public boolean equals(Object other) {
		return this == other;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean isSimple() {
		return false;
	}

	/**
	 * Each step has its own try block, so a failure in one does not stop the later log lines.
	 */
	protected void logTraceNode(Transition tn) {
		try {
			logger.info("tn: " + tn.toString());
		} catch (Exception e) {
			logger.warn("Exception while calling tn.toString().", e);
		}
		try {
			logger.info("tn chart name: " + tn.getRoot().getName());
		} catch (Exception e) {
			logger.warn("Exception while calling tn.getRoot().getName().", e);
		}
		try {
			logger.info("tn chart: " + tn.getRoot().toString());
		} catch (Exception e) {
			logger.warn("Exception while calling tn.getRoot().toString().", e);
		}
	}

	protected String cleanText(String text) {
		return TextSanitizer.sanitize(text);
	}
}
