package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 * A node of the loaded model tree. Subclasses implement one name of each family of members; the others reach it
 * through the default bodies here, which always lead one way and never back.
 */
public interface BlockElement {
	ConfigParam getAttribute(String name);

	ParamList getAttributes();

	Set getAttributeNames();

	String getName();

	Collection getNotes();

	void addNote(ElementAssociation note);

	void setParent(BlockElement parent);

	void setParentSilently(BlockElement parent);

	BlockElement getParent();

	Session getModelForest();

	void setModelForest(Session session);

	boolean isSimple();

	/** The source offset at which the node's section starts. */
	int getIndex();

	Collection<BlockElement> getChildren();

	default ParamList getParams() {
		return getAttributes();
	}

	default Set getParamSet() {
		return getAttributeNames();
	}

	default boolean hasChildren() {
		return !getChildren().isEmpty();
	}

	default boolean hasContents() {
		return hasChildren();
	}

	default boolean hasContent() {
		return hasChildren();
	}

	default Collection getChildEntries() {
		return getChildren();
	}

	default Collection getAllChildren() {
		return getChildren();
	}

	default Collection getChildrenView() {
		return getChildren();
	}

	/** Children kept aside from the typed slots (empty unless the node stores them). */
	default Collection getSubElements() {
		return new ArrayList();
	}

	default Collection getEmptyChildren() {
		return getSubElements();
	}

	default boolean isTerminal() {
		return !getSubElements().isEmpty();
	}

	default void addChild(BlockElement child) {
		throw new UnsupportedOperationException(getSectionType() + " takes no child " + child.getSectionType());
	}

	default void add(BlockElement child) {
		addChild(child);
	}

	default void attach(BlockElement child) {
		add(child);
	}

	default void setModel(NamedSource model) {
		throw new UnsupportedOperationException(getSectionType() + " has no defaults source");
	}

	default void rejectChild(NamedSource model) {
		setModel(model);
	}

	default void setIncoming(ElementAssociation association) {
		addNote(association);
	}

	default String getKindName() {
		return getSectionType();
	}

	default String getSectionType() {
		return getTypeName();
	}

	default String getTypeName() {
		return getSectionName();
	}

	default String getSectionName() {
		return getClass().getSimpleName();
	}

	default String getDisplayName() {
		return getLabel();
	}

	default String getLabel() {
		return describe();
	}

	/** The node's name, or its section type when it has none. */
	default String describe() {
		try {
			return getName();
		} catch (UnsupportedOperationException e) {
			return getSectionType();
		}
	}

	default String getDescription() {
		return describe();
	}
}
