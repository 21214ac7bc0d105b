package jaltalio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link ParameterDefaults} object that accepts no child objects.
 */
public class SystemDefaults extends ParameterDefaults {

	/**
	 * Our logger instance.
	 */
	private static final Logger logger = LoggerFactory.getLogger(SystemDefaults.class);

	/**
	 * Creates a new {@linkplain SystemDefaults} object.
	 * 
	 * @param element
	 *            model element to use as basis for object creation
	 */
	public SystemDefaults(ModelElement element) {
		super(element);

		attachAll(element.children, logger);
	}

	/**
	 * This type takes no children: any direct call to attach throws UnsupportedOperationException.
	 */
	@Override
	public void attach(BlockElement child) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns a description of this object.
	 * 
	 * @return description of this object
	 */
	@Override
	public String describe() {
		return "SystemDefaults";
	}

	/**
	 * Returns the common kind name of the elements handled by this class.
	 * 
	 * @return common kind of names for elements handled by this class
	 */
	@Override
	public String getKindName() {
		return "SystemDefaults";
	}

	/**
	 * Returns the name of this type.
	 * 
	 * @return name of this type
	 */
	@Override
	public String getTypeName() {
		return "SystemDefaults";
	}

}
