package jaltalio;

import java.awt.Window;

import javax.swing.Icon;

/**
 * Helpers for dialogs that run beside a job.
 */
public class SwingUtil {

	/**
	 * Same icons as {@link UiUtils#loadIcon(String)}.
	 */
	public static Icon loadIcon(String name) {
		return UiUtils.loadIcon(name);
	}

	/**
	 * Sizes the dialog and places it over its owner. It does not show it: the caller starts the job
	 * first and then waits on the dialog's setVisible(true).
	 */
	public static void showDialog(Window dialog) {
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
	}
}
