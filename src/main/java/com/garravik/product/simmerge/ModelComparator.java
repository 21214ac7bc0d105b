/*
 * Runs one comparison of model files: optional conversion and link-breaking jobs, an optional
 * backup of the target, then a diff whose result is kept for later queries. runJobs is the entry
 * point that chains these steps in that order and stops at the first job that reports failure;
 * runDiff can also be called on its own. Each step runs on its own worker thread; with a
 * ProgressMonitor a ProgressDialog is shown, without one the calling thread joins the worker. The
 * DiffRequest built in the constructor is shared by every step, and the subsystem overrides it
 * holds decide whether the contributor workspace is used.
 */
package com.garravik.product.simmerge;

import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKeys;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import jaltalio.ConversionJob;
import jaltalio.DiffOptions;
import jaltalio.DiffPaths;
import jaltalio.DiffRequest;
import jaltalio.DiffResult;
import jaltalio.LinkBreakJob;
import jaltalio.Messages;
import jaltalio.ModelLoader;
import jaltalio.OverrideMode;
import jaltalio.Preferences;
import jaltalio.ProductInfo;
import jaltalio.ProgressMonitor;
import jaltalio.ProgressReporter;
import jaltalio.ProgressTracker2;
import jaltalio.SwingUtil;
import jaltalio.WorkspaceDiffer;

public class ModelComparator {

	private static final Logger logger = LoggerFactory.getLogger(ModelComparator.class);


	private final ComparisonMode mode;
	private DiffResult mergeResult;
	private DiffRequest request;
	private final DiffPaths baseSource;
	private final DiffPaths contributorSource;
	private ProgressTracker2 progressListener;


	public ModelComparator(ComparisonMode mode, String baseFile, String targetFile, String contributorFile, final String baseRoot, 
			final String targetRoot, final String contributorRoot, String baseCharset, String targetCharset, String contributorCharset, final String baseSubsystem,
			final String targetSubsystem, final DiffPaths baseSource, final DiffPaths contributorSource) {
		// The request captures every file, root, charset and subsystem argument; the two DiffPaths
		// sources are kept apart from it and only matter for hasBase and the contributor logic.
		this.request = new DiffRequest(mode, baseFile, targetFile, contributorFile, baseRoot, targetRoot, contributorRoot, baseCharset, targetCharset, contributorCharset, baseSubsystem, targetSubsystem);
		this.mode = mode;
		this.baseSource = baseSource;
		this.contributorSource = contributorSource;

		logger.info("Mode: " + mode.toString());
		// The lowercased mode label is written into the global preferences, so constructing a
		// comparator changes that shared setting.
		Preferences.instance().modeParam.setValue(mode.label.toLowerCase());
	}

	public boolean hasBase() {
		return baseSource != null;
	}

	public DiffPaths getBase() {
		return baseSource;
	}

	public boolean hasContributor() {
		// A contributor source is ignored once any subsystem override is set, so the workspaces are
		// then not compared.
		return contributorSource != null && !hasOverrides(); // we can't use contributor if subsystems have been overridden
	}

	public DiffPaths getContributor() {
		return contributorSource;
	}


	/**
	 * Steps run as conversion, link breaking, backup, diff; a null job is skipped, and a failed
	 * job returns false before any later step runs, so the diff never sees half-converted models.
	 */
	public boolean runJobs(final ConversionJob conversionJob, final LinkBreakJob linkBreakJob,
			final ProgressMonitor monitor) {

		final boolean progress = monitor != null;
		if (conversionJob != null) {

			final Thread thread = new Thread(conversionJob);
			ProgressDialog dialog = null;
			if (progress) {
				dialog = new ProgressDialog(monitor, Messages.get(MessageKeys.title_conversion_progress),
						true);
				dialog.setListener(new ProgressReporter(dialog, "Model conversion"));
				dialog.getProgressBar().setIndeterminate(true);
				dialog.setTask(conversionJob);

				SwingUtil.showDialog(dialog);
			}


			thread.start();
			// Without a monitor, joining is what makes the isSuccessful check below run after the
			// job ends; an interrupt is only logged and the check still runs.
			if (progress) {
				dialog.setVisible(true);
			} else {
				try {
					thread.join();
				} catch (InterruptedException ex) {
					logger.warn("Failed waiting for conversionJob" + ex.toString());
				}
			}

			if (!conversionJob.isSuccessful()) {
				return false;
			}
		}
		
		if (linkBreakJob!= null) {
			final Thread thread = new Thread(linkBreakJob);
			ProgressDialog dialog = null;
			if (progress) {
				dialog = new ProgressDialog(monitor, Messages.get(MessageKeys.job_activity_breaking_links), true);

				// Same pattern as the conversion step, except the dialog listener is a
				// BreakLinksTask bound to this comparator.
				dialog.setListener(new BreakLinksTask(this, dialog, "Break links"));
				dialog.getProgressBar().setIndeterminate(true);
				dialog.setTask(linkBreakJob);

				SwingUtil.showDialog(dialog);
			}


			thread.start();
			if (progress) {
				dialog.setVisible(true);
			} else {
				try {
					thread.join();
				} catch (InterruptedException ex) {
					logger.warn("Failed waiting for conversionJob" + ex.toString());
				}
			}

			if (!linkBreakJob.isSuccessful()) {
				return false;
			}
		}

		// The target is backed up only after both jobs succeeded and only in modes that require
		// defaults with auto-convert switched on.
		if (mode.requiresDefaults() && Preferences.instance().autoConvertParam.getValue()) {
			backupTarget(getRequest().getTargetModelFile());
		}
		
		return runDiff(request, monitor);
	}

	/**
	 * Run diff.
	 * 
	 * @param request all params
	 * @param monitor passed in or null to run without a progress dialog
	 * 
	 * @return true if successful, otherwise false
	 */
	public boolean runDiff(final DiffRequest request, final ProgressMonitor monitor) {

		DiffOptions options;
		final boolean progress = monitor != null;

		options = new DiffOptions(OverrideMode.WHENONEOVERRIDES);

		// The request is published globally before the worker starts.
		ProductInfo.instance().setRequest(request);
		if (progress) {
			monitor.begin();
		}

		// This is read before the differ is built, so the overrides in place right now decide
		// whether the workspaces are compared; a given base model makes the diff three-way.
		boolean hasContrib = hasContributor();

		if (progress) {
			// Only replaced when a monitor is given; otherwise the listener set through
			// setProgressListener, or null, is passed to the differ.
			progressListener = new ModelProgressTracker(this, monitor);
		}
		ModelLoader loader  = ModelLoader.create();
		final WorkspaceDiffer differ = new WorkspaceDiffer(new MergeSession(mode, request), options, loader, request, progressListener, hasContrib, getContributor());
		final Thread thread = new Thread(differ);
		ProgressDialog dialog = null;
		if (progress) {
			dialog = new ProgressDialog(monitor, Messages.get(MessageKeys.title_diff_progress), true);
			dialog.setListener(new ProgressReporter(dialog, "Diff"));

			dialog.getProgressBar().setIndeterminate(true);
			dialog.getProgressBar().setCancelable(true);
			dialog.setTask(differ);

			SwingUtil.showDialog(dialog);
		} else {
			// Without a dialog, progress goes to a DiffProgressListener instead.
			differ.addListener(new DiffProgressListener(this));
		}

		thread.start();
		if (progress) {
			dialog.setVisible(true);
		} else {
			try {
				thread.join();
			} catch (InterruptedException ex) {
				logger.warn("Failed waiting for conversionJob" + ex.toString());
			}
		}

		// On failure the previous mergeResult is left in place, so hasResult may still report an
		// earlier diff.
		if (!differ.isSuccessful()) {
			return false;
		}
		this.mergeResult = differ.getDiffResult();
		if (mergeResult != null) {
			// Automatic resolution is turned on only when the differ has no subsystem selection.
			final boolean autoResolve = !differ.hasSubsystemSelection();
			mergeResult.setAutoResolve(autoResolve);
			mergeResult.sort();
			mergeResult.finish();
			mergeResult.setResolver(mergeResult.getResolver());
		}

		// 
		// Check if Simulink model versions are the same
		//
		final String baseVersion = differ.getBaseVersion();
		final String targetVersion = differ.getTargetVersion();
		final String contribVersion = differ.getContribVersion();

		// A warning is logged when the base version differs from either other side; for example
		// base "A", target "A", contributor "B" warns.
		if (!baseVersion.equals(targetVersion) || !baseVersion.equals(contribVersion)){

			final String message = "Model versions differ and this could result in many differences being found. It is recommended to compare models saved with the same Simulink version. Simulink versions in models are: base ("+ baseVersion + "), target ("+ targetVersion + ") and contributor ("+ contribVersion + ").";

			logger.warn(message);
		}


		// Charsets, roots and the unresolved flag are published only after a successful diff.
		ProductInfo.instance().setResults(differ.getBaseCharset(), differ.getTargetCharset(), differ.getContribCharset(), differ.getBaseRoot(), differ.getTargetRoot(), differ
				.getContribRoot(), differ.isUnresolved());
		return true;
	}
	
	/**
	 * Copies the target into the configured backup directory; a null path, a non-file path or an
	 * IOException is only logged, so runJobs goes on to the diff without a backup.
	 */
	private void backupTarget(File file) {
		// make backup of target
		try {
			if (file == null) {
				logger.warn("Unable to create backup for target model - path is null");
			} else if (!file.isFile()) {
				logger.warn("Unable to create backup for target model - path is not a file");
			} else {
				FileUtils.copy(Preferences.instance().backupDirParam.getValue(), file);
			}
		} catch (IOException e) {
			logger.warn("Unable to create backup for target model " + file.getAbsolutePath());
		}
	}

	public ComparisonMode getMode() {
		return mode;
	}


	public boolean hasResult() {
		return mergeResult != null;
	}

	public DiffResult getResult() {
		return mergeResult;
	}

	public DiffRequest getRequest() {
		return request;
	}

	public String getBasePath() {
		return getRequest().getBaseFile().getPath();
	}

	public String getTargetPath() {
		return getRequest().getTargetFile().getPath();
	}

	public String getContributorPath() {
		return getRequest().getContributorFile().getPath();
	}

	/**
	 * Defaults are applied to the request only in modes that require them.
	 */
	public void applyOptions() {
		if (mode.requiresDefaults()) {
			request.applyDefaults();
		}
	}

	/**
	 * True when any of the three subsystems is non-empty; for example base "", target "sub",
	 * contributor "" gives true.
	 */
	public boolean hasOverrides() {
		return !request.getBaseSubsystem().equals("") || !request.getTargetSubsystem().equals("")
				|| !request.getContributorSubsystem().equals("");
	}

	public void setProgressListener(ProgressTracker2 listener) {
		this.progressListener = listener;
	}
}
