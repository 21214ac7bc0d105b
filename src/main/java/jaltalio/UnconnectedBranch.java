package jaltalio;

/**
 * A {@linkplain Branch} object (floating) with no connection.
 */
public class UnconnectedBranch extends Branch {

	public UnconnectedBranch(ModelElement element) {
		super(element);
	}

	/**
	 * There is no destination block because there is no destination.
	 * 
	 * @return <code>null</code>
	 */
	@Override
	public Block getDstBlockObject() {
		return null;
	}

	/**
	 * Matches the text Branch gives when there is no destination block.
	 */
	@Override
	public String describe() {
		return " -> ";
	}

}
