/*
 * Action listener for the start window that trades the model paths and the subsystem paths of the
 * Left and Right rows, reading and writing each through the dialog.
 */
package jaltalio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//=============================================================================
/*package*/ class SwapListener implements ActionListener {

	final MergeModeDialog dialog;

	SwapListener(final MergeModeDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Exchanges the paths and subsystem paths of the Left and Right rows.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// The Left values are saved first because the next two calls overwrite the Left row with
		// the Right row's values.
		final String leftPath = dialog.getModelPath(ModelRole.Left);
		final String leftSubsystem = dialog.getSubsystemPath(ModelRole.Left);
		dialog.setModelPath(ModelRole.Left, dialog.getModelPath(ModelRole.Right));
		dialog.setSubsystemPath(ModelRole.Left, dialog.getSubsystemPath(ModelRole.Right));
		dialog.setModelPath(ModelRole.Right, leftPath);
		dialog.setSubsystemPath(ModelRole.Right, leftSubsystem);
	}
}
