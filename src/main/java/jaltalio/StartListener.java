package jaltalio;

import com.garravik.product.simmerge.ModelComparator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//=============================================================================
/*package*/ class StartListener implements ActionListener {
	private static final Logger log = LoggerFactory.getLogger(StartListener.class);

	final MergeModeDialog dialog;

	/**
	 * The Start button: compares the window's models (with the base when one is given) in the window's mode and
	 * with its subsystems, each job with its progress dialog; a merge is saved to the Output row's file when
	 * "Other model file" is chosen, else to the left model's. The start window is hidden meanwhile; on success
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
		final String[] files = { base, target, contrib };
		final String[] roots = new String[3];
		final ConversionJob conversion;
		try {
			conversion = conversion(files, roots);
		} catch (ConnectionException ex) {
			MatlabConnection.buildErrorStatus(ex).show();
			return;
		}
		final ModelComparator comparator = new ModelComparator(dialog.mode, files[0], files[1], files[2], roots[0],
				roots[1], roots[2], null, null, null, dialog.getSubsystemPath(ModelRole.Base),
				dialog.getSubsystemPath(ModelRole.Left), MergeModeDialog.readPrimarySources(),
				MergeModeDialog.readSecondarySources());
		comparator.applyOptions();
		if (dialog.outputFileButton.isSelected()) {
			comparator.getRequest().setOutputFile(new File(dialog.getModelPath(ModelRole.Output)));
		}
		// Hidden, not disposed: disposing the start window ends the program.
		dialog.setVisible(false);
		if (comparator.runJobs(conversion, null, new ProgressMonitor(dialog))) {
			new DiffWindow(comparator.getResult()).setVisible(true);
		} else {
			dialog.setVisible(true);
		}
	}

	/**
	 * In Merge mode with the autoConvertParam preference, the models are converted to the Simulink version of the
	 * MATLAB that merges them (the first install of matlabPaths): each given file is replaced by its converted copy,
	 * in a folder of its own, and its original becomes its root. Otherwise there is no conversion.
	 *
	 * @throws MatlabPathException when no install of matlabPaths exists, before any folder is made
	 */
	private ConversionJob conversion(final String[] files, final String[] roots) {
		if (!dialog.mode.requiresDefaults() || !Preferences.getInstance().autoConvertParam.getValue()) {
			return null;
		}
		final File install = MatlabInstallLocator.first();
		final java.util.List<File> sources = new java.util.ArrayList<>();
		final java.util.List<File> outputs = new java.util.ArrayList<>();
		for (int i = 0; i < files.length; i++) {
			if (files[i] != null && !files[i].isEmpty()) {
				final File source = new File(files[i]);
				try {
					final File output = new File(Files.createTempDirectory("simmerge").toFile(), source.getName());
					sources.add(source);
					outputs.add(output);
					roots[i] = files[i];
					files[i] = output.getPath();
				} catch (IOException ex) {
					throw new java.io.UncheckedIOException(ex);
				}
			}
		}
		return new ConversionJob(new ConnectionRequest(install),
				sources.toArray(new File[0]), outputs.toArray(new File[0]));
	}
}
