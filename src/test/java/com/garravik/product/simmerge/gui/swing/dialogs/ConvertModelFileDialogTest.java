package com.garravik.product.simmerge.gui.swing.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Opens the convert dialog as its main does (needs a display: xvfb-run).
 */
class ConvertModelFileDialogTest {

	private static <T> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				find((Container)child, type, found);
		}
		return found;
	}

	@Test
	void opensWithItsThreeSections() throws Exception {
		ConvertModelFileDialog[] dialog = new ConvertModelFileDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new ConvertModelFileDialog(null));
		List<String> labels = new ArrayList<String>();
		for (JLabel label : find(dialog[0].getContentPanel(), JLabel.class, new ArrayList<JLabel>()))
			labels.add(label.getText());
		assertTrue(labels.contains("Current Simulink versions:"), labels.toString());
		assertTrue(labels.containsAll(List.of("Base", "Target", "Contrib")), labels.toString());
		assertTrue(labels.contains("Select Simulink version to convert to:"), labels.toString());
		assertTrue(labels.contains("Select where to save converted model files:"), labels.toString());
		assertEquals(1, find(dialog[0].getContentPanel(), JComboBox.class, new ArrayList<JComboBox>()).size());
		assertEquals(3, find(dialog[0].getContentPanel(), JRadioButton.class, new ArrayList<JRadioButton>()).size());
		assertFalse(dialog[0].isResizable());
		assertTrue(dialog[0].getWidth() > 0 && dialog[0].getHeight() > 0);
		SwingUtilities.invokeAndWait(() -> dialog[0].close(1));
	}
}
