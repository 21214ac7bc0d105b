package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Banner at the top of a dialog: a bold title over a message, with an optional icon beside the
 * message. Line breaks in the message are kept.
 */
public class DialogHeaderPanel extends JPanel {

	private final JLabel titleLabel = new JLabel();
	private final JLabel iconLabel = new JLabel();
	private final JTextArea messageArea = new JTextArea();

	public DialogHeaderPanel() {
		super(new BorderLayout(8, 4));
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY),
				BorderFactory.createEmptyBorder(8, 8, 8, 8)));
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		messageArea.setEditable(false);
		messageArea.setOpaque(false);
		messageArea.setFocusable(false);
		messageArea.setFont(titleLabel.getFont().deriveFont(Font.PLAIN));
		messageArea.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 0));
		messageArea.setVisible(false);
		add(titleLabel, BorderLayout.NORTH);
		add(messageArea, BorderLayout.CENTER);
		add(iconLabel, BorderLayout.LINE_END);
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	/**
	 * Shows the message with the icon beside it; a null icon shows none, and an empty message
	 * takes no room.
	 */
	public void setMessage(Icon icon, String message) {
		iconLabel.setIcon(icon);
		messageArea.setText(message);
		messageArea.setVisible(message != null && !message.isEmpty());
	}
}
