package com.garravik.product.simmerge.gui.swing.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Base of the product's modal dialogs: a {@link DialogHeaderPanel} at the top, a content panel in
 * the middle and a row of buttons at the bottom. Subclasses fill the parts through the create
 * methods; {@link #close(int)} hides and disposes the dialog and keeps the result code.
 */
public abstract class ModalDialogBase extends javax.swing.JDialog {

	private DialogHeaderPanel header;
	private JPanel contentPanel;
	private int result = -1;

	/**
	 * Builds the dialog at once, so the caller can fill the header and the content panel right
	 * after this constructor.
	 */
	public ModalDialogBase(Window owner, String title, Dialog.ModalityType modalityType) {
		super(owner, title, modalityType);
		buildDialog();
	}

	/**
	 * Builds nothing: a subclass whose create methods read its own fields calls
	 * {@link #buildDialog()} once they are set.
	 */
	public ModalDialogBase(Window owner, Dialog.ModalityType modalityType) {
		super(owner, modalityType);
	}

	/**
	 * Lays out the header, the content panel and the buttons given by the create methods.
	 */
	protected void buildDialog() {
		header = createHeaderPanel();
		contentPanel = createContentPanel();
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttonPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, buttonPanel.getBackground().darker()));
		Iterator iterator = createButtons().iterator();
		while (iterator.hasNext()) {
			buttonPanel.add((JComponent)iterator.next());
		}
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	protected DialogHeaderPanel createHeaderPanel() {
		return new DialogHeaderPanel();
	}

	protected JPanel createContentPanel() {
		return new JPanel();
	}

	/**
	 * OK closes with 0, Cancel with 1.
	 */
	protected Collection createButtons() {
		ArrayList buttons = new ArrayList();
		buttons.add(createCloseButton("OK", 0));
		buttons.add(createCloseButton("Cancel", 1));
		return buttons;
	}

	/**
	 * A button that closes the dialog with the given result code.
	 */
	protected JButton createCloseButton(String text, final int code) {
		JButton button = new JButton(text);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close(code);
			}
		});
		return button;
	}

	public DialogHeaderPanel getHeader() {
		return header;
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}

	/**
	 * Hides and disposes the dialog; the code stays readable through {@link #getResult()}.
	 */
	public void close(int result) {
		this.result = result;
		setVisible(false);
		dispose();
	}

	/**
	 * The code the dialog was closed with, or -1 while it has not been closed by {@link #close(int)}.
	 */
	public int getResult() {
		return result;
	}
}
