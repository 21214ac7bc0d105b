/*
 * Active configuration set reference with section type Simulink.ConfigSetRef, labelled "Active
 * Simulink.ConfigSetRef".
 */
package jaltalio;

public class ConfigSetRefElement extends ActiveConfigSetElement {
	public static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(ConfigSetRefElement.class);

	public ConfigSetRefElement(ModelElement elem) {
		super(elem);
	}

	@Override
	public String getSectionType() {
		return "Simulink.ConfigSetRef";
	}
}
