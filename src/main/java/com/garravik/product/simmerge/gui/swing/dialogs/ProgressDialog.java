package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import jaltalio.BaseTask;
import jaltalio.ProgressMonitor;
import jaltalio.ProgressReporter;

/**
 * Shows the progress of one task while it runs on its own thread. The dialog closes itself when the task
 * ends, so showing it modally waits for the task. Cancel, when offered, stops the task.
 */
public class ProgressDialog extends JDialog {

	private final JLabel messageLabel = new JLabel(" ");
	private final ProgressBar progressBar = new ProgressBar();
	final JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
	private final Timer endWatch = new Timer(100, e -> closeWhenDone());
	private ProgressReporter listener;
	private BaseTask task;

	/**
	 * @param monitor gives the owner window; its status text goes to this dialog from now on
	 */
	public ProgressDialog(ProgressMonitor monitor, String title, boolean modal) {
		super(monitor.getOwner(), title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		monitor.setDialog(this);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		cancelButton.setVisible(false);
		cancelButton.addActionListener(e -> {
			cancelButton.setEnabled(false);
			task.cancel();
		});
		messageLabel.setPreferredSize(new Dimension(400, messageLabel.getPreferredSize().height));
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		buttons.add(cancelButton);
		final JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		panel.add(messageLabel, BorderLayout.NORTH);
		panel.add(progressBar, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
	}

	/**
	 * The listener the next task given to {@link #setTask(BaseTask)} reports to.
	 */
	public void setListener(ProgressReporter listener) {
		this.listener = listener;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * Follows the task: it reports to this dialog's listener, and the dialog closes once it has ended.
	 */
	public void setTask(BaseTask task) {
		this.task = task;
		task.addListener(listener);
		endWatch.start();
	}

	/**
	 * Shows a status text; any thread may call it.
	 */
	public void setMessage(String msg) {
		SwingUtilities.invokeLater(() -> messageLabel.setText(msg));
	}

	/**
	 * Shows how far the task is, in percent; any thread may call it.
	 */
	public void setProgress(double percent) {
		SwingUtilities.invokeLater(() -> {
			progressBar.setIndeterminate(false);
			progressBar.setValue((int) percent);
		});
	}

	private void closeWhenDone() {
		if (task.isDone() && isShowing()) {
			endWatch.stop();
			dispose();
		}
	}

	/**
	 * The dialog's bar, which also decides whether Cancel is offered.
	 */
	public class ProgressBar extends JProgressBar {

		public void setCancelable(boolean cancelable) {
			cancelButton.setVisible(cancelable);
		}
	}
}
