package jaltalio;

/**
 * A mask parameter record or its type options, labelled by its kind.
 */
public abstract class ParamElement extends ConfigElement {
	private final String label;

	/** Keeps the section's children (a mask parameter's type options) as its sub-elements. */
	public ParamElement(ModelElement elem, String label) {
		super(elem);
		this.label = label;
		for (BlockElement child : elem.children) {
			addElement(child);
		}
	}

	public ParamElement(ParamList attrs, int position, String label) {
		super(attrs, position);
		this.label = label;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getKindName() {
		return label;
	}
}
