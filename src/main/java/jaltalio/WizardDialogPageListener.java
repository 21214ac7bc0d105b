package jaltalio;

/**
 * Updates the Next and Back buttons when the shown page gets a new neighbour.
 */
class WizardDialogPageListener implements WizardPageListener {
	private final WizardDialog dialog;

	WizardDialogPageListener(WizardDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void pageChanged(WizardPage page) {
		this.dialog.updateNavigationButtons();
	}
}
