package jaltalio;

import java.util.Arrays;

/**
 * A Simulink object (system, block or port block) by its path: the model's name, then the names down to it.
 */
public class PortReference {

	private final String[] path;

	public PortReference(String[] path) {
		this.path = path;
	}

	/** The object's own name. */
	public String getName() {
		return path[path.length - 1];
	}

	/** The names from the model down to the object. */
	public String[] getPath() {
		return path;
	}

	/** What identifies the object in the merge mapping: its path. */
	public String[] getKey() {
		return path;
	}

	/**
	 * The names joined with "/".
	 *
	 * @param withModel whether the model's name leads
	 */
	public String format(boolean withModel) {
		return String.join("/", withModel ? path : Arrays.copyOfRange(path, 1, path.length));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PortReference && Arrays.equals(path, ((PortReference) o).path);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(path);
	}

	@Override
	public String toString() {
		return String.join("/", path);
	}
}
