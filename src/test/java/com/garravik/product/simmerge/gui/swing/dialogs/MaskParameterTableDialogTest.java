package com.garravik.product.simmerge.gui.swing.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import jaltalio.ConfigNodeBuilder;
import jaltalio.DiffMatrix;
import jaltalio.DiffNode;
import jaltalio.DiffState;
import jaltalio.MaskParameter;
import jaltalio.NamedParam;
import jaltalio.Parameters;
import jaltalio.StringValue;
import jaltalio.ThreeWayEntry;

/**
 * The mask-parameter table for the Value of one parameter of a masked block in two versions (needs a display:
 * xvfb-run).
 */
class MaskParameterTableDialogTest {

	/** A mask parameter with the given attribute names and values. */
	private static MaskParameter param(String... nameValues) {
		List attributes = new ArrayList();
		for (int i = 0; i < nameValues.length; i += 2)
			attributes.add(new NamedParam(nameValues[i], new StringValue(nameValues[i + 1]), 0));
		return new MaskParameter(new ConfigNodeBuilder("MaskParameter", new String[] { "Block", "Mask", "MaskParameter" },
				attributes, new ArrayList(), 0, 0, 0));
	}

	private static Parameters params(MaskParameter... parameters) {
		return new Parameters(new ConfigNodeBuilder("Parameters", new String[] { "Block", "Mask", "Parameters" }, new ArrayList(),
				new ArrayList(Arrays.asList(parameters)), 0, 0, 0));
	}

	/** The entry of one attribute, under the node of the parameter in its two versions, as the diff gives it. */
	private static ThreeWayEntry entry(MaskParameter target, MaskParameter contrib, String attribute) {
		ThreeWayEntry name = new ThreeWayEntry(target.getAttribute("Name"), null, contrib.getAttribute("Name"));
		ThreeWayEntry entry = new ThreeWayEntry(target.getAttribute(attribute), null, contrib.getAttribute(attribute));
		new DiffNode(target, null, contrib).setChildren(new ArrayList(Arrays.asList(name, entry)));
		return entry;
	}

	/** Shows the dialog as its opener would (a modal setVisible, so later) and waits until a window shows. */
	private static void show(MaskParameterTableDialog dialog) throws Exception {
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		for (int i = 0; i < 100 && showing() == null; i++)
			Thread.sleep(50);
	}

	private static Window showing() {
		for (Window w : Window.getWindows())
			if (w.isShowing())
				return w;
		return null;
	}

	@Test
	void showsBothVersionsFlagsTheDifferencesAndSelectsTheConflict() throws Exception {
		MaskParameter targetGain = param("Name", "k", "Prompt", "Gain", "Type", "edit", "Value", "1", "Evaluate", "on");
		MaskParameter contribGain = param("Name", "k", "Prompt", "Gain", "Type", "edit", "Value", "5", "Evaluate", "on");
		Parameters target = params(param("Name", "u0", "Prompt", "Offset", "Type", "edit", "Value", "0", "Evaluate", "on"), targetGain);
		Parameters contrib = params(param("Name", "u0", "Prompt", "Offset", "Type", "edit", "Value", "0", "Evaluate", "off"),
				contribGain, param("Name", "b", "Prompt", "Bias", "Type", "edit", "Value", "2", "Evaluate", "on"));
		MaskParameterTableDialog[] dialog = new MaskParameterTableDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new MaskParameterTableDialog(null, target, contrib, null,
				entry(targetGain, contribGain, "Value"), null, null));
		show(dialog[0]);
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(dialog[0].isShowing());
			DiffMatrix left = ((ParameterTableModel)dialog[0].leftTable.getModel()).getMatrix();
			DiffMatrix right = ((ParameterTableModel)dialog[0].rightTable.getModel()).getMatrix();
			int value = dialog[0].findColumn(left, "Value");
			// Evaluate is compared but not shown
			assertEquals(left.getColumnCount() - 1, dialog[0].leftTable.getColumnCount());
			assertEquals("Value", dialog[0].leftTable.getColumnName(dialog[0].leftTable.convertColumnIndexToView(value)));
			assertEquals(DiffState.CHANGED, left.getRow(1).getCell(value).getState());
			assertEquals(DiffState.CHANGED, right.getRow(1).getCell(dialog[0].findColumn(right, "Value")).getState());
			assertEquals(DiffState.UNCHANGED, left.getRow(0).getCell(value).getState());
			assertTrue(left.getRow(0).isFlagged());
			assertEquals(DiffState.ADDED, right.getRow(2).getCell(0).getState());
			// the conflict: row of k, column Value, in the target (left) table
			assertEquals(1, dialog[0].leftTable.getSelectedRow());
			assertEquals(value, dialog[0].leftTable.convertColumnIndexToModel(dialog[0].leftTable.getSelectedColumn()));
			dialog[0].close(0);
		});
	}

	@Test
	void aParameterOnlyInTheContributorIsSelectedOnTheRight() throws Exception {
		MaskParameter bias = param("Name", "b", "Prompt", "Bias", "Value", "2");
		Parameters target = params(param("Name", "k", "Value", "1"));
		Parameters contrib = params(param("Name", "k", "Value", "1"), bias);
		ThreeWayEntry name = new ThreeWayEntry(null, null, bias.getAttribute("Name"));
		ThreeWayEntry entry = new ThreeWayEntry(null, null, bias.getAttribute("Value"));
		new DiffNode(null, null, bias).setChildren(new ArrayList(Arrays.asList(name, entry)));
		MaskParameterTableDialog[] dialog = new MaskParameterTableDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new MaskParameterTableDialog(null, target, contrib, null, entry, null, null));
		show(dialog[0]);
		SwingUtilities.invokeAndWait(() -> {
			// the right side has a Prompt column the left lacks, so its columns sit elsewhere
			DiffMatrix right = ((ParameterTableModel)dialog[0].rightTable.getModel()).getMatrix();
			assertEquals(-1, dialog[0].leftTable.getSelectedRow());
			assertEquals(1, dialog[0].rightTable.getSelectedRow());
			assertEquals(dialog[0].findColumn(right, "Value"),
					dialog[0].rightTable.convertColumnIndexToModel(dialog[0].rightTable.getSelectedColumn()));
			dialog[0].close(0);
		});
	}

	@Test
	void aMaskThatDoesNotParseShowsItsErrorAndNoTable() throws Exception {
		MaskParameter targetGain = param("Name", "k", "Value", "1");
		MaskParameter contribGain = param("Name", "k", "Value", "5");
		Parameters target = params(targetGain, param("Name", "k", "Value", "3"));
		Parameters contrib = params(contribGain);
		MaskParameterTableDialog[] dialog = new MaskParameterTableDialog[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new MaskParameterTableDialog(null, target, contrib, null,
				entry(targetGain, contribGain, "Value"), null, null));
		show(dialog[0]);
		Window error = showing();
		assertNotNull(error);
		JOptionPane pane = (JOptionPane)((JDialog)error).getContentPane().getComponent(0);
		assertEquals("The mask parameters could not be read.", pane.getMessage());
		SwingUtilities.invokeAndWait(() -> error.dispose());
		Thread.sleep(200);
		assertFalse(dialog[0].isShowing());
	}
}
