package jaltalio;

/**
 * Whether MATLAB can be reached on this machine.
 */
public class MatlabAvailability {

	/**
	 * True if one of the install folders the user named exists.
	 */
	public static boolean isAvailable() {
		return !MatlabInstallLocator.find().isEmpty();
	}
}
