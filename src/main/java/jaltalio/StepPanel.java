package jaltalio;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One numbered step of the start window: a bold title above the step's content.
 */
public class StepPanel extends JPanel {
	final JLabel title;
	final JPanel content;

	public StepPanel(MergeModeDialog dialog) {
		this(dialog, new JLabel(), new JPanel());
	}

	public StepPanel(MergeModeDialog dialog, JLabel title, JPanel content) {
		super(new BorderLayout(0, 4));
		this.title = title;
		this.content = content;
		UiUtils.styleLabel(title, Font.BOLD);
		content.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		add(title, BorderLayout.NORTH);
		add(content, BorderLayout.CENTER);
	}
}
