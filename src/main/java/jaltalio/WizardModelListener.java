package jaltalio;

/**
 * Told after a {@link WizardModel}'s pages, current page or finished state change.
 */
public interface WizardModelListener {
	void pagesChanged(WizardModel model);

	/**
	 * @param oldPage the page that was current before, may be null
	 */
	void currentPageChanged(WizardModel model, WizardPage oldPage);

	void finishedChanged(WizardModel model);
}
