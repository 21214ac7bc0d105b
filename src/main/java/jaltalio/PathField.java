package jaltalio;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.garravik.component.l10n.messages.ComponentMessageKeys;

/**
 * A path text field with a button that browses for the file.
 */
public class PathField extends JPanel {
	private final JTextField textField = new JTextField(20);
	private final JButton browseButton = new JButton(UiUtils.loadIcon("openFolder.gif"));

	public PathField() {
		super(new BorderLayout(2, 0));
		browseButton.setToolTipText(Messages.getString(ComponentMessageKeys.browse));
		browseButton.addActionListener(e -> browse());
		add(textField, BorderLayout.CENTER);
		add(browseButton, BorderLayout.LINE_END);
	}

	/**
	 * Opens a file chooser in the folder of the current path and takes the chosen file.
	 */
	private void browse() {
		final JFileChooser chooser = new JFileChooser(textField.getText());
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			textField.setText(chooser.getSelectedFile().getPath());
		}
	}

	/**
	 * The text field, which holds the path.
	 */
	public JTextField getComponent() {
		return textField;
	}

	/**
	 * The tip goes on the text field, where the pointer rests.
	 */
	@Override
	public void setToolTipText(String text) {
		textField.setToolTipText(text);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		textField.setEnabled(enabled);
		browseButton.setEnabled(enabled);
	}
}
