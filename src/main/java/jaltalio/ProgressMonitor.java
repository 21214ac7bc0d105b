package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;

import java.awt.Window;

/**
 * Hosts the progress dialogs of one run: it gives them their owner window and passes status text from
 * the run's side jobs to the dialog open at the time.
 */
public class ProgressMonitor {

	private final Window owner;
	private volatile ProgressDialog dialog;

	/**
	 * @param owner the window the progress dialogs belong to
	 */
	public ProgressMonitor(Window owner) {
		this.owner = owner;
	}

	public Window getOwner() {
		return owner;
	}

	/**
	 * Starts a step of the run: its text goes nowhere until the step's dialog opens.
	 */
	public void begin() {
		dialog = null;
	}

	/**
	 * Makes the given dialog the one that shows the run's status text.
	 */
	public void setDialog(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	public void onMessage(String msg) {
		final ProgressDialog d = dialog;
		if (d != null) {
			d.setMessage(msg);
		}
	}
}
