package jaltalio;

import java.util.Arrays;

/**
 * A model element as MATLAB addresses it: its name and its path from the model down (model name, then the names of
 * the subsystems, then its own name).
 */
public class PortReference {

	private final String name;
	private final String[] path;

	public PortReference(String name, String[] path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	/** The path from the model down, the element's own name last. */
	public String[] getPath() {
		return path;
	}

	/** What identifies the element in the merge mapping: its path. */
	public String[] getKey() {
		return path;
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

	/**
	 * The path joined with "/".
	 *
	 * @param withModel whether the model's name leads
	 */
	public String format(boolean withModel) {
		return String.join("/", withModel ? path : Arrays.copyOfRange(path, 1, path.length));
	}
}
