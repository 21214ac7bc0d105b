package jaltalio;

/**
 * A block or system, by its path in the model ({@link PortReference#getKey()}). An entry for a subsystem tells that
 * the subsystem is added to the target as a whole.
 */
public class MapKey extends MergeKey {

	private final String[] key;

	public MapKey(String[] key) {
		this.key = key;
	}

	@Override
	protected Object[] parts() {
		return key;
	}
}
