/*
 * A white banner panel, built once in its constructor, showing the product name beside its icon in
 * one bold label at the leading edge.
 */
package jaltalio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.garravik.product.simmerge.SimMerge;

/**
 * Banner at the top of the start window: the product's icon and name.
 */
public class HeaderPanel extends JPanel {

	public HeaderPanel() {
		super(new BorderLayout());
		setBackground(Color.WHITE);
		// A one-pixel gray rule along the bottom only, outside 8-pixel vertical and 12-pixel
		// horizontal padding.
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY),
				BorderFactory.createEmptyBorder(8, 12, 8, 12)));
		final JLabel label = new JLabel(SimMerge.getProductName(), UiUtils.loadIcon("simdiff_32.png"), JLabel.LEADING);
		label.setFont(label.getFont().deriveFont(Font.BOLD, 18f));
		add(label, BorderLayout.LINE_START);
	}
}
