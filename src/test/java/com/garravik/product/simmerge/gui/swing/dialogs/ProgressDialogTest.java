package com.garravik.product.simmerge.gui.swing.dialogs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import jaltalio.BaseTask;
import jaltalio.LicenseListener;
import jaltalio.ProgressMonitor;
import jaltalio.ProgressReporter;

/**
 * The modal progress dialog, under Xvfb, set up and waited on as ModelComparator does it, its owner hidden as the
 * start window is while its jobs run.
 */
class ProgressDialogTest {

	/** Waits until released; an interrupt ends it with a failure. */
	static class Waiting extends BaseTask {
		final CountDownLatch release = new CountDownLatch(1);
		volatile boolean interrupted;

		@Override
		protected void execute(LicenseListener listener) {
			listener.onMessage("waiting");
			try {
				release.await();
			} catch (InterruptedException e) {
				interrupted = true;
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	void closesItselfWhenItsTaskEnds() throws Exception {
		final Waiting task = new Waiting();
		final ProgressDialog dialog = show(task, false);
		assertFalse(dialog.cancelButton.isVisible());
		task.release.countDown();
		await(() -> !dialog.isShowing());
		assertTrue(task.isSuccessful());
	}

	@Test
	void cancelStopsACancelableTask() throws Exception {
		final Waiting task = new Waiting();
		final ProgressDialog dialog = show(task, true);
		SwingUtilities.invokeAndWait(dialog.cancelButton::doClick);
		await(() -> !dialog.isShowing());
		assertTrue(task.interrupted);
		assertFalse(task.isSuccessful());
	}

	private static ProgressDialog show(BaseTask task, boolean cancelable) throws Exception {
		final ProgressDialog[] dialog = new ProgressDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new ProgressDialog(new ProgressMonitor(new JFrame()), "Progress", true);
			dialog[0].setListener(new ProgressReporter(dialog[0], "test"));
			dialog[0].getProgressBar().setIndeterminate(true);
			dialog[0].getProgressBar().setCancelable(cancelable);
			dialog[0].setTask(task);
		});
		new Thread(task).start();
		SwingUtilities.invokeLater(() -> dialog[0].setVisible(true));
		await(dialog[0]::isShowing);
		return dialog[0];
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}
}
