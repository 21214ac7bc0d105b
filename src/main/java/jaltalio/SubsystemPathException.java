package jaltalio;

/**
 * A subsystem path chosen for the comparison does not name a subsystem.
 */
public class SubsystemPathException extends RuntimeException {

	public SubsystemPathException(String message) {
		super(message);
	}
}
