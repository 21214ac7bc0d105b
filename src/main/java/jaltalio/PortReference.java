package jaltalio;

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

	@Override
	public String toString() {
		return String.join("/", path);
	}
}
