package jaltalio;

import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKeys;

import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * The result window: the differences of a comparison. Closing it ends the program, as closing the start
 * window does.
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

	@Override
	public void dispose() {
		super.dispose();
		SimMerge.exit(0);
	}
}
