/*
 * Abstract base for configuration-set elements. The constructor copies the parsed element's
 * children, and addChild afterwards refuses any new child. apply replaces the numeric $ObjectID
 * attribute with a reference to the object that the supplied map holds under that number.
 * Subclasses supply only the section type, which the label prefixes with "Active ".
 */
package jaltalio;

import java.util.Collection;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ActiveConfigSetElement extends ConfigElement implements ConfigApplier {
	public static final Logger logger = LoggerFactory.getLogger(ActiveConfigSetElement.class);

	public ActiveConfigSetElement(ModelElement element) {
		super(element);
		addChildren(element.children, logger);
	}

	@Override
	public void addChild(BlockElement child) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void apply(Map configMap) throws ParseException {
		// $ObjectID must be present and hold a NumberValue. The map lookup uses the value boxed as
		// an Integer, so only Integer keys match.
		ConfigParam objectID = this.attributes.getParam("$ObjectID");
		if (objectID == null) {
			throw new ParseException("$ObjectID reference attribute not found in ActiveConfigurationSet");
		}
		NumberValue objectIDRef = (NumberValue)objectID.getValue();
		SimulinkObject target = (SimulinkObject)configMap.get(objectIDRef.value.intValue());
		// When no object is mapped to the ID, the attribute keeps its numeric value and no error
		// is raised.
		if (target != null) {
			objectID.setValue(new ObjectRefValue(target));
		}
	}

	@Override
	public boolean hasChildren() {
		// This answers with isTerminal() rather than by checking whether any sub-elements exist.
		return isTerminal();
	}

	@Override
	public Collection getChildren() {
		return getSubElements();
	}

	@Override
	public Collection getChildEntries() {
		return getSubElements();
	}

	@Override
	public String getLabel() {
		return "Active " + getSectionType();
	}

	@Override
	public String getSectionName() {
		return "ConfigurationParameter";
	}
}
