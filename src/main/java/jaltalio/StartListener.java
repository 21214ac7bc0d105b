package jaltalio;

import com.garravik.product.simmerge.ModelComparator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//=============================================================================
/*package*/ class StartListener implements ActionListener {
	private static final Logger log = LoggerFactory.getLogger(StartListener.class);

	final MergeModeDialog dialog;

	/**
	 * The Start button: compares the window's models (with the base when one is given) in the window's mode and
	 * with its subsystems, each job with its progress dialog. The start window is hidden meanwhile; on success
	 * the result window takes its place, else the start window shows again (a model that cannot be loaded has
	 * been reported by then).
	 */
	StartListener(final MergeModeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		dialog.clearSession();
		final String base = dialog.getModelPath(ModelRole.Base);
		final String target = dialog.getModelPath(ModelRole.Left);
		final String contrib = dialog.getModelPath(ModelRole.Right);
		log.info("Start " + dialog.mode + ": left " + target + ", right " + contrib + ", base " + base);
		final ModelComparator comparator = new ModelComparator(dialog.mode, base, target, contrib, null, null, null,
				null, null, null, dialog.getSubsystemPath(ModelRole.Base), dialog.getSubsystemPath(ModelRole.Left),
				MergeModeDialog.readPrimarySources(), MergeModeDialog.readSecondarySources());
		comparator.applyOptions();
		// Hidden, not disposed: disposing the start window ends the program.
		dialog.setVisible(false);
		if (comparator.runJobs(null, null, new ProgressMonitor(dialog))) {
			new DiffWindow(comparator.getResult()).setVisible(true);
		} else {
			dialog.setVisible(true);
		}
	}
}
