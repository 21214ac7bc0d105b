package jaltalio;

import com.garravik.component.l10n.messages.ComponentMessageKeys;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * An error to show to the user: its severity, its message and an optional detail text.
 */
public class ErrorStatus {

	public Severity severity = Severity.ERROR;
	public String message;
	public String detail;

	/**
	 * Shows this error in the error dialog, with its detail text below the message when it has one.
	 */
	public void show() {
		final String title = Messages.get(ComponentMessageKeys.error);
		if (detail == null) {
			showError(message, title);
		} else {
			showDetailedError(message, title, detail);
		}
	}

	/**
	 * Shows an error message in a dialog.
	 */
	public static void showError(String message, String title) {
		JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows an error message with its detail text below it.
	 */
	public static void showDetailedError(String message, String title, String detail) {
		JTextArea details = new JTextArea(detail, 8, 60);
		details.setEditable(false);
		JOptionPane.showMessageDialog(null, new Object[] { message, new JScrollPane(details) }, title,
				JOptionPane.ERROR_MESSAGE);
	}
}
