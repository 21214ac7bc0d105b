package com.garravik.product.simmerge;

import jaltalio.LicenseListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Follows a comparison run without a progress dialog: its status text goes to the log.
 */
public class DiffProgressListener implements LicenseListener {

	private static final Logger log = LoggerFactory.getLogger(DiffProgressListener.class);

	private final ModelComparator comparator;

	public DiffProgressListener(ModelComparator comparator) {
		this.comparator = comparator;
	}

	@Override
	public void onMessage(String msg) {
		log.info(comparator.getMode() + ": " + msg);
	}

	@Override
	public void onStep(double prog) {
	}

	@Override
	public void onProgress(double prog) {
	}

	@Override
	public void onTotal(double prog) {
	}

	@Override
	public boolean isDone() {
		return false;
	}
}
