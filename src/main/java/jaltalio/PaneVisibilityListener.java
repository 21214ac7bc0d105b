package jaltalio;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;

//=============================================================================
/*package*/ class PaneVisibilityListener implements PropertyChangeListener {

	final MergeModeDialog dialog;
	final JScrollPane pane;

	PaneVisibilityListener(final MergeModeDialog dialog, final JScrollPane pane) {
		this.dialog = dialog;
		this.pane = pane;
	}

	/**
	 * Shows or hides the help pane as the preference changes, with the minimum widths the
	 * constructor uses for each case.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		final boolean visible = ((Boolean) evt.getNewValue()).booleanValue();
		pane.setVisible(visible);
		dialog.setMinimumSize(new Dimension(visible ? 1150 : 800, dialog.getMinimumSize().height));
		dialog.validate();
	}
}
