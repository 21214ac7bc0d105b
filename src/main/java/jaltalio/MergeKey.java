package jaltalio;

import java.util.Arrays;

/**
 * A key of the contributor-to-target mapping that merge actions share: it names an element of one model, and
 * maps to the key of its counterpart in the other. Keys of one class with the same parts are equal.
 */
public abstract class MergeKey {

	/** The parts that identify the element. */
	protected abstract Object[] parts();

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Arrays.deepEquals(parts(), ((MergeKey) o).parts());
	}

	@Override
	public int hashCode() {
		return Arrays.deepHashCode(parts());
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + Arrays.deepToString(parts());
	}
}
