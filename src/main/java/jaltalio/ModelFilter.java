package jaltalio;

/**
 * Whether an element is left out of the diff.
 */
public class ModelFilter {

	private final boolean excluded;

	ModelFilter(boolean excluded) {
		this.excluded = excluded;
	}

	public boolean isExcluded() {
		return excluded;
	}
}
