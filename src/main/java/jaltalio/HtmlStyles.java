package jaltalio;

import javax.swing.JEditorPane;
import javax.swing.UIManager;

/**
 * Look of the HTML panes.
 */
public class HtmlStyles {

	/**
	 * Makes the pane draw its HTML in the window's label font instead of the HTML default serif.
	 */
	public static void apply(JEditorPane pane) {
		pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		pane.setFont(UIManager.getFont("Label.font"));
	}
}
