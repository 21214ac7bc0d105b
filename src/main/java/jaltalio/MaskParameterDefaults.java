package jaltalio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link ParameterDefaults} object that accepts no child objects.
 */
public class MaskParameterDefaults extends ParameterDefaults {

	/**
	 * Our logger instance.
	 */
	private static final Logger logger = LoggerFactory.getLogger(MaskParameterDefaults.class);

	/**
	 * Creates a new {@linkplain MaskParameterDefaults} object.
	 * 
	 * @param element
	 *            model element to use as basis for object creation
	 */
	public MaskParameterDefaults(ModelElement element) {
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
		return "MaskParameterDefaults";
	}

	/**
	 * Returns the common kind name of the elements handled by this class.
	 * 
	 * @return common kind of names for elements handled by this class
	 */
	@Override
	public String getKindName() {
		return "MaskParameterDefaults";
	}

	/**
	 * Returns the name of this type.
	 * 
	 * @return name of this type
	 */
	@Override
	public String getTypeName() {
		return "MaskParameterDefaults";
	}

}
