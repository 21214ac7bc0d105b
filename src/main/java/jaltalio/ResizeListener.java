package jaltalio;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import com.garravik.product.simmerge.ComparisonMode;

//=============================================================================
/*package*/ class ResizeListener extends ComponentAdapter {

	final MergeModeDialog dialog;

	ResizeListener(final MergeModeDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Keeps the minimum height to what the current mode shows (the merge mode has the output
	 * panel), with the heights the constructor uses.
	 */
	@Override
	public void componentResized(final ComponentEvent e) {
		final int minHeight = dialog.mode.equals(ComparisonMode.COMPARISON) ? 530 : 605;
		dialog.setMinimumSize(new Dimension(dialog.getMinimumSize().width, minHeight));
	}
}
