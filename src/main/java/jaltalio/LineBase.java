package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base class for {@link Line} and {@link Branch}.
 */
public abstract class LineBase extends BaseObject {

	/**
	 * Our logger instance.
	 */
	private static final Logger logger = LoggerFactory.getLogger(LineBase.class);

	/**
	 * Array of associated {@linkplain Branch} objects (if any).
	 */
	protected final ArrayList branches;

	/**
	 * Initialize a {@linkplain LineBase} object.
	 * 
	 * @param element
	 *            model element to use as basis of object creation
	 */
	public LineBase(ModelElement element) {
		super(element);

		// Sized for the case where every child is a Branch.
		branches = new ArrayList(element.children.size());

		// attach runs before any subclass constructor body, so an override must not depend on
		// subclass fields.
		for (BlockElement child : element.children) {
			attach(child);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * A {@linkplain LineBase} accepts any {@linkplain Branch} as child.
	 * </p>
	 */
	@Override
	public void attach(BlockElement child) {

		// Only Branch children are kept; others are logged but still get this object as parent.
		if (child instanceof Branch) {
			branches.add((Branch) child);
		} else {
			logRejected(logger, child);
		}

		child.setParent(this);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * A {@linkplain LineBase} has content if it has branches or is terminal.
	 * </p>
	 */
	@Override
	public boolean hasContent() {
		return !branches.isEmpty() || isTerminal();
	}

	/**
	 * The branches, in file order (the live list).
	 */
	public List getBranches() {
		return branches;
	}

	/**
	 * Get whether this object has branches.
	 * 
	 * @return whether at least one {@linkplain Branch} object is present
	 */
	public boolean hasBranches() {
		return !branches.isEmpty();
	}

	@Override
	public Collection getChildren() {

		// When not terminal, the live branches list itself is returned, so callers must not modify
		// it. When terminal, a new list holds the branches, then the empty children.
		if (!isTerminal()) {
			return branches;
		}

		List collected = new ArrayList(branches.size() + 2);
		collected.addAll(branches);
		collected.addAll(getEmptyChildren());

		return collected;
	}

	@Override
	public Collection getChildrenView() {
		return getChildren();
	}

	/**
	 * Initialize a {@linkplain LineBase} object without branches.
	 * 
	 * @param paramList
	 *            attribute parameter list of the object
	 * @param lineNumber
	 *            line number in the file where the object started
	 * @see #LineBase(ModelElement)
	 */
	public LineBase(ParamList paramList, int lineNumber) {
		super(paramList, lineNumber);

		// Objects built from a copied parameter list start with no branches.
		this.branches = new ArrayList(0);
	}

	/**
	 * Returns the destination block object attached to the current object as an
	 * attribute. If no such attribute exists, <code>null</code> is returned.
	 * 
	 * @return destination {@linkplain Block} object or <code>null</code> if
	 *         none
	 */
	public Block getDstBlockObject() {
		ConfigParam attr = getDstBlockAttr();

		if (attr != null) {
			// Valid only once DstBlock holds a BlockValue, as Line.resolveDestination sets. A
			// StringValue from parsing fails this cast.
			return ((BlockValue) attr.getValue()).getBlock();
		} else {
			return null;
		}
	}

	@Override
	public String getKindName() {
		return "Line";
	}

	/**
	 * Returns the <code>DstPort</code> attribute if it exists.
	 * 
	 * @return <code>DstPort</code> attribute
	 */
	public ConfigParam getDstPortAttr() {
		return attributes.getParam("DstPort");
	}

	/**
	 * Returns the <code>DstBlock</code> attribute if it exists.
	 * 
	 * @return <code>DstBlock</code> attribute
	 */
	public ConfigParam getDstBlockAttr() {
		return attributes.getParam("DstBlock");
	}

	/**
	 * Returns the <code>Points</code> attribute if it exists.
	 * 
	 * @return <code>Points</code> attribute
	 */
	public ConfigParam getPointsAttr() {
		return attributes.getParam("Points");
	}

	/**
	 * Get the list of leaves of the current {@linkplain LineBase}.
	 * 
	 * @return list of leaf {@linkplain Branch} objects (empty if there are no
	 *         branches)
	 */
	public List collectLeaves() {

		ArrayList rv = new ArrayList(5);
		collectLeaves(rv);

		return rv;
	}

	/**
	 * Collect the leaves into a given ArrayList.
	 * 
	 * @param rv
	 *            list receiving the leaf branches
	 */
	protected void collectLeaves(ArrayList rv) {

		// Depth first: a branch with sub-branches contributes only its leaves, in list order.
		// Without branches the list stays empty; this object itself is never added.
		for (Branch branch : (ArrayList<Branch>) branches) {

			if (branch.hasBranches()) {
				branch.collectLeaves(rv);
			} else {
				rv.add(branch);
			}
		}
	}

}
