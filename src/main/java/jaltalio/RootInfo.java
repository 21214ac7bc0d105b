package jaltalio;

/**
 * The "instance" section that ties a chart to its machine and block.
 */
public class RootInfo extends StateflowElement {
	public RootInfo(ModelElement me) {
		super(me);
	}

	/** The "machine" attribute's value. */
	public SfPosition getMachine() {
		return getAttribute("machine").getValue();
	}
}
