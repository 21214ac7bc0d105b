package jaltalio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link SectionElement} with attributes and {@link StateflowElement}
 * children.
 */
public abstract class BlockObject extends SectionElement implements ChartObject {

	/**
	 * Our logger instance.
	 */
	private static final Logger logger = LoggerFactory.getLogger(BlockObject.class);

	/**
	 * List of child {@link StateflowElement} objects, created when the first
	 * child is added.
	 * 
	 * @see BlockObject#getSubNodes()
	 */
	protected List children;

	/**
	 * Runs after the SectionElement constructor but before any child is attached, when subclass
	 * field initializers have not run yet.
	 */
	protected void initExtra() {
		// do nothing
	}

	/**
	 * Initialize a {@linkplain BlockObject} object.
	 * 
	 * @param element
	 *            model element to use as basis of object creation
	 */
	public BlockObject(ModelElement element) {
		super(element);

		initExtra();

		// children stays null until the first addChild.
		for (BlockElement child : (List<BlockElement>) element.children) {
			attach(child);
		}
	}

	/**
	 * Returns the id (<code>SSID</code> or <code>ssIdNumber</code>) of this
	 * object.
	 * 
	 * @return id of this object, or 0 if not available
	 */
	public int getSsId() {
		// SSID is preferred over ssIdNumber; a missing or non-numeric value gives 0.
		ConfigParam result = attributes.getParam("SSID");

		if (result == null) {
			result = attributes.getParam("ssIdNumber");
			if (result == null) {
				return 0;
			}
		}

		SfPosition obj = result.getValue();

		return obj instanceof NumberValue ? ((NumberValue) obj).value.intValue() : 0;
	}

	/**
	 * Returns the value of the <code>id</code> attribute, or of
	 * <code>SSID</code> if there is no <code>id</code>, or 0.
	 */
	@Override
	public int getObjectIndex() {
		// id first, then SSID; ssIdNumber is not consulted here.
		ConfigParam result = attributes.getParam("id");

		// try SSID
		if (result == null) {
			result = attributes.getParam("SSID");
			if (result == null) {
				return 0;
			}
		}

		SfPosition obj = result.getValue();

		return obj instanceof NumberValue ? ((NumberValue) obj).value.intValue() : 0;
	}

	/**
	 * Returns a name identifying the current object to the user. This name
	 * needn't be unique. It is the value of the name key attribute if it
	 * exists, otherwise the type name followed by the object's id.
	 * 
	 * @return name of the current object
	 */
	@Override
	public String describe() {
		ConfigParam result = attributes.getParam(getNameKey());

		if (result == null) {
			// Zero means no usable id, so the SSID lookup is tried. The result looks like "state
			// #12", or "state #0" if neither exists.
			int ssid = getObjectIndex();

			if (ssid == 0) {
				ssid = getSsId();
			}

			return getTypeName() + " #" + ssid;
		} else {
			return cleanText(result.getValue().asString());
		}
	}

	/**
	 * Returns the numeric value of the given named parameter.
	 * 
	 * @param key
	 *            name of the parameter of the current object
	 * @return index of the target object, or 0
	 */
	@Override
	public int lookupIndex(String key) {
		ConfigParam result = attributes.getParam(key);

		if (result == null) {
			return 0;
		}

		SfPosition obj = result.getValue();

		return obj instanceof NumberValue ? ((NumberValue) obj).value.intValue() : 0;
	}

	/**
	 * Lookup object references. This step should come after all objects are
	 * constructed so all object references can be resolved.
	 * 
	 * @param paramName
	 *            key of the object reference attribute
	 * @param objectMap
	 *            map with all referenceable objects (key: object index, value:
	 *            {@linkplain ChartObject} object)
	 */
	protected void resolveLinks(String paramName, Map objectMap) {
		ConfigParam param = attributes.getParam(paramName);

		if (param == null) {
			return;
		}

		SfPosition sfObj = param.getValue();

		// Only numeric values are resolved, so an already resolved value is left as is. The Number
		// itself is the lookup key, so map keys must be the same Number class: Integer 7 and Long
		// 7 are not equal. An id missing from the map becomes a ChartObjectValue of null.
		if (sfObj instanceof NumberValue) {
			ChartObject obj = (ChartObject)objectMap.get(((NumberValue) sfObj).value);
			param.setValue(new ChartObjectValue(obj));
		}
	}

	/**
	 * Returns the value of the name key attribute of this object.
	 * 
	 * @return name of this object
	 * @throws UnsupportedOperationException
	 *             if the attribute does not exist
	 */
	@Override
	public String getName() {
		ConfigParam result = attributes.getParam(getNameKey());

		if (result != null) {
			return result.getValue().asString();
		} else {
			throw new UnsupportedOperationException();
		}
	}

	protected void addChild(StateflowElement node) {
		// Created lazily; getSubNodes returns an immutable empty list until then.
		if (children == null) {
			children = new ArrayList();
		}

		node.setParent(this);

		children.add(node);
	}

	/**
	 * Returns the collection of child elements of the current element.
	 * 
	 * @return all children
	 */
	@Override
	public Collection getSubNodes() {
		// Once children exist, the list returned is the live one.
		return children != null ? children : Collections.emptyList();
	}

	@Override
	public boolean hasSubNodes() {
		// True only when at least one child exists.
		return children != null && !children.isEmpty();
	}

	@Override
	public boolean isTerminal() {
		return false;
	}

	@Override
	public Collection getEmptyChildren() {
		return Collections.emptyList();
	}

	@Override
	public void rejectChild(NamedSource node) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(getTypeName() + " {\n");

		// Attributes print in sorted order; children print only when present, each through its own
		// toString.
		for (ConfigParam attr : (List<ConfigParam>) attributes.getSortedCopy()) {
			sb.append("  ");
			sb.append(attr.getName());
			sb.append("\t\t");
			sb.append(attr.getValue().asString());
			sb.append("\n");
		}

		if (hasSubNodes()) {
			for (StateflowElement node : (List<StateflowElement>) children) {
				sb.append(node.toString());
				sb.append("\n");
			}
		}
		sb.append("}");

		return sb.toString();
	}

	public ConfigParam getDescriptionAttr() {
		return attributes.getParam("description");
	}

	/**
	 * Returns the first child element with the given name.
	 * 
	 * @param name
	 *            name of the target element
	 * @return first element with the given name or <code>null</code>
	 */
	@Override
	public StateflowElement findChild(String name) {
		// The first child with a matching name wins.
		for (StateflowElement node : (Collection<StateflowElement>) getSubNodes()) {
			if (node.getName().equals(name)) {
				return node;
			}
		}

		return null;
	}

	/**
	 * Finds the element with a given dot-separated path and returns the value
	 * of the attribute named by the last path element. If the path has only
	 * one element, it is viewed as the name of an attribute of this object.
	 * 
	 * @param path
	 *            dot-separated path to target attribute
	 * @return attribute value, or <code>null</code> if not found
	 */
	public String getAttrByPath(String path) {
		// For example, "eml.isEML" reads isEML of the child named eml. Each leading part is looked
		// up among this object's own children, and a missing one returns null.
		String[] parts = path.split("\\.");
		StateflowElement node = null;

		// find target element
		for (int i = 0; i < parts.length - 1; i++) {
			node = findChild(parts[i]);

			if (node == null) {
				return null;
			}
		}

		// get attribute of target element or this element
		String key = parts[parts.length - 1];
		ConfigParam attr = node != null ? node.getAttribute(key) : getAttribute(key);

		return attr != null ? attr.getValue().asString() : null;
	}

}
