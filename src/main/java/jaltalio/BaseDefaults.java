package jaltalio;

/**
 * A section that holds default values rather than model content.
 */
public abstract class BaseDefaults extends ConfigElement {
	public BaseDefaults(ModelElement elem) {
		super(elem);
	}
}
