package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//=============================================================================
/*package*/ class OtherFileListener implements ActionListener {

	final MergeModeDialog dialog;

	/**
	 * "Other model file" chosen as the merge output: the output row takes part.
	 */
	OtherFileListener(final MergeModeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		dialog.refreshOutputModel();
	}
}
