package com.garravik.product.simmerge;

import jaltalio.ProgressMonitor;
import jaltalio.ProgressTracker2;

/**
 * Follows a comparison run that has progress dialogs: besides the log, its status text goes to the dialog
 * open at the time.
 */
public class ModelProgressTracker extends DiffProgressListener implements ProgressTracker2 {

	private final ProgressMonitor monitor;

	public ModelProgressTracker(ModelComparator comparator, ProgressMonitor monitor) {
		super(comparator);
		this.monitor = monitor;
	}

	@Override
	public void onMessage(String msg) {
		super.onMessage(msg);
		monitor.onMessage(msg);
	}
}
