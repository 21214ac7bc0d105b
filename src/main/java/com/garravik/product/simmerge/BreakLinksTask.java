package com.garravik.product.simmerge;

import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;

import jaltalio.ProgressReporter;

/**
 * Reports the breaking of library links of a comparison's models to its progress dialog.
 */
public class BreakLinksTask extends ProgressReporter {

	public BreakLinksTask(ModelComparator comparator, ProgressDialog dialog, String name) {
		super(dialog, comparator.getMode() + " - " + name);
	}
}
