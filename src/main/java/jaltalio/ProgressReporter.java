package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes a task's status text and progress (percent) to its progress dialog.
 */
public class ProgressReporter implements LicenseListener {

	private static final Logger log = LoggerFactory.getLogger(ProgressReporter.class);

	private final ProgressDialog dialog;
	private final String name;

	/**
	 * @param name the task's name in the log
	 */
	public ProgressReporter(ProgressDialog dialog, String name) {
		this.dialog = dialog;
		this.name = name;
	}

	@Override
	public void onMessage(String msg) {
		log.info(name + ": " + msg);
		dialog.setMessage(msg);
	}

	@Override
	public void onStep(double prog) {
	}

	@Override
	public void onProgress(double prog) {
		dialog.setProgress(prog);
	}

	@Override
	public void onTotal(double prog) {
	}

	@Override
	public boolean isDone() {
		return false;
	}
}
