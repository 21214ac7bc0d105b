/*
 * Abstract base for configuration sections. create picks between a reference element and a generic
 * parameter group. Attribute lookup searches this element's own attributes, then its first
 * InstanceData child, then the model set through setModel.
 */
package jaltalio;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ConfigElement extends CompositeElement implements ConfigNode {
	private static final Logger logger = LoggerFactory.getLogger(ConfigElement.class);
	protected NamedSource model;

	public static BlockElement create(ModelElement elem) {
		// Any element carrying $ObjectID becomes a ConfigReferenceElement; every other element is
		// logged and wrapped as a ParameterGroup.
		if (elem.getAttribute("$ObjectID") != null) {
			return new ConfigReferenceElement(elem);
		}
		logger.info("Found generic config element. Element path: " + elem.getPath());
		return new ParameterGroup(elem);
	}

	public ConfigElement(ModelElement elem) {
		super(elem);
	}

	public ConfigElement(ParamList attrs, int position) {
		super(attrs, position);
	}

	@Override
	public void setModel(NamedSource mdl) {
		this.model = mdl;
	}

	public NamedSource getModel() {
		return this.model;
	}

	public ConfigParam findAttribute(String name) {
		ConfigParam at = getAttribute(name);
		if (at == null) {
			at = findInheritedAttribute(name);
		}
		return at;
	}

	public ConfigParam findInheritedAttribute(String name) {
		Iterator i = getSubElements().iterator();
		while (i.hasNext()) {
			BlockElement node = (BlockElement)i.next();
			// Only the first InstanceData child is consulted. If it lacks the name, the loop stops
			// there and the search moves on to the model.
			if ("InstanceData".equals(node.getSectionType())) {
				ConfigParam at = node.getAttribute(name);
				if (at != null) {
					return at;
				}
				break;
			}
		}
		// Without a model, the inherited lookup ends with null.
		if (getModel() == null) {
			return null;
		}
		ConfigParam param = getModel().getByName(name);
		if (param != null) {
			// Model defaults are wrapped together with this element rather than returned bare.
			return new ParamWrapper(param, this);
		}
		return null;
	}
}
