package jaltalio;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link ParameterDefaults} object, which may hold a
 * {@linkplain MaskParameterDefaults} child.
 */
public class MaskDefaults extends ParameterDefaults {

	/**
	 * Our logger instance.
	 */
	private static final Logger logger = LoggerFactory.getLogger(MaskDefaults.class);

	/**
	 * The child object {@linkplain MaskParameterDefaults}.
	 */
	private MaskParameterDefaults parameterDefaults = null;

	/**
	 * Creates a new {@linkplain MaskDefaults} object.
	 * 
	 * @param element
	 *            model element to use as basis for object creation
	 */
	public MaskDefaults(ModelElement element) {
		super(element);

		// Each child goes through attach, so a later MaskParameterDefaults child replaces an
		// earlier one, and any other kind is only logged.
		for (BlockElement child : element.children) {
			attach(child);
		}
	}

	@Override
	public void attach(BlockElement child) {

		if (child instanceof MaskParameterDefaults) {
			this.parameterDefaults = (MaskParameterDefaults) child;
		} else {
			logRejected(logger, child);
		}

		// The parent link is set even for rejected children, though they never appear in
		// getChildren.
		child.setParent(this);
	}

	@Override
	public boolean hasContent() {
		return parameterDefaults != null || isTerminal();
	}

	@Override
	public Collection getChildren() {
		// Builds a fresh list on every call: the empty children first, then the parameter defaults
		// if set.
		ArrayList collected = new ArrayList(1 + getEmptyChildren().size());
		collected.addAll(getEmptyChildren());

		if (parameterDefaults != null) {
			collected.add(parameterDefaults);
		}

		return collected;
	}

	@Override
	public Collection getChildrenView() {
		// Not a live view, because getChildren returns a new list each time.
		return getChildren();
	}

	/**
	 * Returns a description of this object.
	 * 
	 * @return description of this object
	 */
	@Override
	public String describe() {
		return "MaskDefaults";
	}

	/**
	 * Returns the common kind name of the elements handled by this class.
	 * 
	 * @return common kind of names for elements handled by this class
	 */
	@Override
	public String getKindName() {
		return "MaskDefaults";
	}

	/**
	 * Returns the name of this type.
	 * 
	 * @return name of this type
	 */
	@Override
	public String getTypeName() {
		return "MaskDefaults";
	}

	/**
	 * Returns the {@linkplain MaskParameterDefaults} child object of this
	 * object.
	 * 
	 * @return the {@linkplain MaskParameterDefaults} child object (may be null)
	 */
	public MaskParameterDefaults getParameterDefaults() {
		return parameterDefaults;
	}

}
