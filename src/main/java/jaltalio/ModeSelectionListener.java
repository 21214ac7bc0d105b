package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;

import com.garravik.product.simmerge.ComparisonMode;

//=============================================================================
/*package*/ class ModeSelectionListener implements ActionListener {

	final MergeModeDialog dialog;

	ModeSelectionListener(final MergeModeDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Takes the mode from the selected button, shows only that mode's panel, then updates the
	 * texts for the mode and the output row.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		dialog.mode = dialog.mergeButton.isSelected() ? ComparisonMode.MERGE : ComparisonMode.COMPARISON;
		for (Iterator iterator = dialog.modePanels.entrySet().iterator(); iterator.hasNext();) {
			final Map.Entry entry = (Map.Entry) iterator.next();
			((JPanel) entry.getValue()).setVisible(entry.getKey() == dialog.mode);
		}
		dialog.updateForMode(dialog.mode);
		dialog.refreshOutputModel();
	}
}
