package jaltalio;

import javax.swing.JPanel;

/**
 * The comparison mode's part of the mode panel header. Comparison writes no file, so it has no
 * options to show.
 */
public class ComparisonPanel extends JPanel {

	public ComparisonPanel(MergeModeDialog dialog) {
	}
}
