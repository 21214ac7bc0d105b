/*
 * Active configuration set whose section type is Simulink.ConfigSet, so its label reads "Active
 * Simulink.ConfigSet".
 */
package jaltalio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigSetElement extends ActiveConfigSetElement {
	public static final Logger logger = LoggerFactory.getLogger(ConfigSetElement.class);

	public ConfigSetElement(ModelElement elem) {
		super(elem);
	}

	@Override
	public String getSectionType() {
		return "Simulink.ConfigSet";
	}
}
