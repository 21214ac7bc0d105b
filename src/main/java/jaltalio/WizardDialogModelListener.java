package jaltalio;

/**
 * Keeps a {@link WizardDialog} in step with its model: new cards when the pages change, the current
 * card and the navigation buttons when the current page changes, and the Finish button.
 */
class WizardDialogModelListener implements WizardModelListener {
	private final WizardDialog dialog;

	WizardDialogModelListener(WizardDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Rebuilding the cards leaves the first card showing, so the current page is shown again.
	 */
	@Override
	public void pagesChanged(WizardModel model) {
		this.dialog.rebuildCards();
		this.dialog.showPage(model.getCurrentPage());
	}

	@Override
	public void currentPageChanged(WizardModel model, WizardPage oldPage) {
		this.dialog.showPage(oldPage);
	}

	@Override
	public void finishedChanged(WizardModel model) {
		this.dialog.updateFinishButton();
	}
}
