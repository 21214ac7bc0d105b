package jaltalio;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Small helpers for the windows: icons, fonts and placement.
 */
public class UiUtils {

	/**
	 * Loads an icon from the program's icons (resource folder jaltalio/icons). A missing icon is a
	 * packaging fault and throws.
	 */
	public static ImageIcon loadIcon(String name) {
		return new ImageIcon(UiUtils.class.getResource("icons/" + name));
	}

	/**
	 * Gives the label its own font in the given style (Font.BOLD etc.).
	 */
	public static void styleLabel(JLabel label, int style) {
		label.setFont(label.getFont().deriveFont(style));
	}

	/**
	 * Centres the window on the screen.
	 */
	public static void placeWindow(Window window) {
		window.setLocationRelativeTo(null);
	}

	public static boolean isFontAvailable(String family) {
		return Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()).contains(family);
	}
}
