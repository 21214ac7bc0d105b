package jaltalio;

import com.garravik.product.simmerge.gui.swing.dialogs.DialogHeaderPanel;

/**
 * Header of a {@link WizardDialog}: the current page's name as title, and the model's help text
 * with its banner icon as message. The dialog's window title is the model's title.
 */
class WizardNavigationPanel extends DialogHeaderPanel {
	private final WizardDialog dialog;

	WizardNavigationPanel(WizardDialog dialog) {
		this.dialog = dialog;
	}

	void showPage(String name) {
		setTitle(name);
	}

	/**
	 * Reads the model the dialog holds now, before the dialog is packed; with no model the texts
	 * are cleared.
	 */
	void rebuild() {
		WizardModel model = this.dialog.model;
		if (model != null) {
			setTitle(model.getCurrentPage() != null ? model.getCurrentPage().name : null);
			setMessage(model.getBannerIcon(), model.getHelpText());
			this.dialog.setTitle(model.getTitle());
		} else {
			setTitle(null);
			setMessage(null, null);
			this.dialog.setTitle(null);
		}
	}
}
