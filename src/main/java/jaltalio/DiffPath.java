package jaltalio;

/**
 * One workspace source of a model: a file path or the text of MATLAB commands, as its type says.
 */
public class DiffPath {
	final DiffPathType type;
	final String path;

	public DiffPath(DiffPathType type, String path) {
		this.type = type;
		this.path = path;
	}
}
