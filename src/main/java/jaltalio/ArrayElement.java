/*
 * Abstract base for array sections. Their name and label both come from the PropName attribute,
 * their type comes from Type, and their size comes from Dimension.
 */
package jaltalio;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ArrayElement extends ConfigElement implements TypedElement {
	private static final Logger logger = LoggerFactory.getLogger(ArrayElement.class);

	public ArrayElement(ModelElement elem) {
		super(elem);
	}

	@Override
	public String getLabel() {
		// PropName is assumed to be present with a value; the label is just its text.
		return getPropertyName().getValue().asString();
	}
	@Override
	public Set getAttributeNames() {
		return this.getAttributes().getNames();
	}

	@Override
	public String getName() {
		return getPropertyName().getValue().asString();
	}
	@Override
	public ConfigParam getTypeProperty() {
		return this.attributes.getParam("Type");
	}
	@Override
	public ConfigParam getPropertyName() {
		return this.attributes.getParam("PropName");
	}
	public ConfigParam getDimension() {
		// StateflowElement parses this value's text as rows*columns, for example "2*3".
		return this.attributes.getParam("Dimension");
	}

	@Override
	public String getSectionName() {
		return "Array";
	}

	@Override
	public String getSectionType() {
		return "Array";
	}

	@Override
	public boolean isSimple() {
		// An array counts as simple only under a LoggedProperty or a Block parent; any other
		// parent, or none, gives false.
		return ((this.parent instanceof LoggedProperty)) || ((this.parent instanceof Block));
	}
}
