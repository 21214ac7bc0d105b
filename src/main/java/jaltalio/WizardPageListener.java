package jaltalio;

/**
 * Told when a wizard page's links to its neighbours change.
 */
public interface WizardPageListener {
	void pageChanged(WizardPage page);
}
