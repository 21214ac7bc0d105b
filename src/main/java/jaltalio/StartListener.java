package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//=============================================================================
/*package*/ class StartListener implements ActionListener {
	private static final Logger log = LoggerFactory.getLogger(StartListener.class);

	final MergeModeDialog dialog;

	/**
	 * The Start button. Running the comparison itself (ModelComparator and the result window) is not
	 * joined to the start window yet; this clears the previous session and logs the request.
	 */
	StartListener(final MergeModeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		dialog.clearSession();
		log.info("Start " + dialog.mode + ": left " + dialog.getModelPath(ModelRole.Left) + ", right "
				+ dialog.getModelPath(ModelRole.Right) + ", base " + dialog.getModelPath(ModelRole.Base));
	}
}
