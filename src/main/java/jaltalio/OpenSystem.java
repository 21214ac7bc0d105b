package jaltalio;

/**
 * A model that the program opened in MATLAB, and how to treat it when it is closed.
 */
public class OpenSystem {

	private final String name;
	private final int saveFlag;

	/**
	 * @param saveFlag -1 to ask before closing a dirty model, 0 to close without saving
	 */
	public OpenSystem(String name, int saveFlag) {
		this.name = name;
		this.saveFlag = saveFlag;
	}

	public String getName() {
		return name;
	}

	public int getSaveFlag() {
		return saveFlag;
	}
}
