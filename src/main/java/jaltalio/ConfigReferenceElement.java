package jaltalio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A configuration object with an {@code $ObjectID}, which other sections may refer to.
 */
public class ConfigReferenceElement extends SimulinkObject {
	private static final Logger logger = LoggerFactory.getLogger(ConfigReferenceElement.class);

	public ConfigReferenceElement(ModelElement me) {
		super(me);
		addChildren(me.children, logger);
	}
}
