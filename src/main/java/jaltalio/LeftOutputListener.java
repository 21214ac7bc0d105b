package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//=============================================================================
/*package*/ class LeftOutputListener implements ActionListener {

	final MergeModeDialog dialog;

	/**
	 * The left model chosen as the merge output: the output row is left out.
	 */
	LeftOutputListener(final MergeModeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		dialog.refreshOutputModel();
	}
}
