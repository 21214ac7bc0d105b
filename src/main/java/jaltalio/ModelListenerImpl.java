package jaltalio;

//=============================================================================
/*package*/ class ModelListenerImpl implements ModelListener {

	final MergeModeDialog dialog;

	ModelListenerImpl(final MergeModeDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * A changed path may make the row valid or invalid, so the start button is brought up to date.
	 */
	@Override
	public void rowChanged(final AbstractModelRow row) {
		dialog.updateStartButton();
	}
}
