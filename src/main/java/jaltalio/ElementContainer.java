package jaltalio;

/**
 * A section that sorts its children into slots of its own (the model, MAT data).
 */
public abstract class ElementContainer extends ConfigElement {
	public ElementContainer(ModelElement elem) {
		super(elem);
	}
}
