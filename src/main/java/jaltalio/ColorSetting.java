package jaltalio;

/**
 * The two highlight schemes the program colours changes with, as Simulink's user highlight styles.
 */
public enum ColorSetting {
	PRIMARY("user1", "black", "yellow"),
	SECONDARY("user2", "black", "lightBlue");

	private final String hiliteType;
	private final String foreground;
	private final String background;

	ColorSetting(String hiliteType, String foreground, String background) {
		this.hiliteType = hiliteType;
		this.foreground = foreground;
		this.background = background;
	}

	/** The name hilite_system knows the scheme by. */
	public String getHiliteType() {
		return hiliteType;
	}

	public String getBackground() {
		return background;
	}

	/**
	 * The MATLAB struct that defines this scheme for {@code HiliteAncestorsData}.
	 */
	public String toStruct() {
		return "struct('HiliteType', '" + hiliteType + "', 'ForegroundColor', '" + foreground
				+ "', 'BackgroundColor', '" + background + "')";
	}
}
