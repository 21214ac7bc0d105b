package jaltalio;

import javax.swing.JPanel;

/**
 * The slot at the head of each mode panel, beside the model rows' label column. Nothing in the
 * start window puts anything into it.
 */
public class ModeHeader extends JPanel {

	public ModeHeader(MergeModeDialog dialog) {
	}
}
