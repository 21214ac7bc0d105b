package jaltalio;

/**
 * The comparison met a state it cannot handle.
 */
public class DiffException extends RuntimeException {

	public DiffException(String message) {
		super(message);
	}
}
