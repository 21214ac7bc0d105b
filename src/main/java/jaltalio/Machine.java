package jaltalio;

import java.util.Collection;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * See class comment for {@link BlockObject}.
 */
public abstract class Machine extends BlockObject implements LinkContainer {

	/**
	 * Our logger instance.
	 */
	private static final Logger logger = LoggerFactory.getLogger(Machine.class);

	/**
	 * Reference to the enclosing {@linkplain Chart} object.
	 */
	private Chart owner;

	public Machine(ModelElement element) {
		super(element);
	}

	@Override
	public void attach(BlockElement child) {

		// Only StateflowElement children are allowed; anything else throws
		// IllegalArgumentException instead of being logged.
		if (child instanceof StateflowElement) {
			addChild((StateflowElement) child);
		} else {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public boolean hasContent() {
		// Content means at least one child.
		return hasSubNodes();
	}

	@Override
	public Collection getChildren() {
		return getSubNodes();
	}

	@Override
	public Collection getChildrenView() {
		return getSubNodes();
	}

	/**
	 * Store the references to the enclosing chart and the direct parent.
	 */
	public void initialize(ModelInfo resolver, Chart owner, ResolveContext container, Map idMap) {
		// Only stores the references; this variant resolves no links.
		this.parent = container;
		this.owner = owner;
	}

	/**
	 * Initialize a {@linkplain Machine}. This consists of resolving references
	 * to objects outside it.
	 * 
	 * @param owner
	 *            owner
	 * @param container
	 *            direct parent
	 * @param idMap
	 *            id-&gt;object lookup map
	 * @see ResolveContext
	 */
	@Override
	public void initialize(Chart owner, ResolveContext container, Map idMap) {
		this.parent = container;
		this.owner = owner;

		// Needs every object already in idMap; resolves the machine, chart and subviewer
		// references.
		resolveLinks("machine", idMap);
		resolveLinks("chart", idMap);
		resolveLinks("subviewer", idMap);
	}

	@Override
	public Chart getRoot() {
		return owner;
	}

	@Override
	public Number[] getLinkNodeArray() {
		// Requires a linkNode attribute holding an IntArrayValue; otherwise this throws.
		return ((IntArrayValue) attributes.getParam("linkNode").getValue()).values;
	}

}
