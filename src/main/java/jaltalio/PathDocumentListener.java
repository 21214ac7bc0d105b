package jaltalio;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

//=============================================================================
/*package*/ class PathDocumentListener implements DocumentListener {

	final MergeModeDialog dialog;

	/**
	 * Every edit of a path field brings the start button up to date; the rows validate their path
	 * when asked, so the order of the document's listeners does not matter.
	 */
	PathDocumentListener(final MergeModeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void insertUpdate(final DocumentEvent e) {
		dialog.updateStartButton();
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
		dialog.updateStartButton();
	}

	@Override
	public void changedUpdate(final DocumentEvent e) {
		dialog.updateStartButton();
	}
}
