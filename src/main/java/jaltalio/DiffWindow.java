package jaltalio;

import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKeys;

import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * The result window: the differences of a comparison. Closing it ends the program, as closing the start
 * window does, and asks whether to save each model changed in MATLAB (a merged target).
 */
public class DiffWindow extends JFrame {

	public DiffWindow(DiffResult result) {
		setTitle(Messages.get(MessageKeys.result_window_title, SimMerge.getProductName(),
				result.getDifferences().size(), result.getConflictCount()));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setContentPane(new DiffPanel(result));
		setMinimumSize(new Dimension(900, 500));
		pack();
		UiUtils.placeWindow(this);
	}

	/**
	 * Ends the program, after the models opened in MATLAB are closed; Cancel on a save question keeps the window.
	 */
	@Override
	public void dispose() {
		if (!SimMerge.closeMatlab(this)) {
			return;
		}
		super.dispose();
		SimMerge.exit(0);
	}
}
