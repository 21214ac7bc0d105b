/*
 * Builds a result by hand with one conflicting change and one addition, opens its window on the
 * event thread, and checks the title's counts, the table cells, the path filter the checkbox
 * enables, and that closing calls the exit handler with 0.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.garravik.product.simmerge.SimMerge;

/**
 * The result window, under Xvfb: its rows, the path filter the option turns on, and closing.
 */
class DiffPanelTest {

	@Test
	void listsTheDifferencesAndFiltersByPathWhileTheOptionIsOn() throws Exception {
		final DiffResult result = new DiffResult(null);
		result.add(new DiffResult.Difference(null, "demo/Gain", new ThreeWayEntry(param("2"), param("1"), param("3")),
				ChangeKind.CHANGED, ChangeKind.CHANGED, true));
		result.add(new DiffResult.Difference(null, "demo/Sub/Out1", null, ChangeKind.NONE, ChangeKind.ADDED, false));
		final List<Integer> exits = new ArrayList<>();
		// Replacing the exit handler keeps closing the window from ending the test run and records
		// the code instead.
		SimMerge.exitHandler = exits::add;
		SwingUtilities.invokeAndWait(() -> {
			final DiffWindow window = new DiffWindow(result);
			assertEquals("SimMerge - 2 differences, 1 conflicts", window.getTitle());
			final DiffPanel panel = (DiffPanel) window.getContentPane();
			assertEquals(2, panel.rows.getRowCount());
			assertEquals("conflict", panel.rows.getValueAt(0, 2));
			assertEquals("2", panel.rows.getValueAt(0, 3));
			assertEquals("1", panel.rows.getValueAt(0, 4));
			assertEquals("3", panel.rows.getValueAt(0, 5));
			assertEquals("added", panel.rows.getValueAt(1, 2));

			// Text typed while the option is off leaves both rows and the field disabled; clicking
			// the checkbox enables it and filters at once, leaving only demo/Sub/Out1.
			panel.optionDependent.setText("Sub");
			assertEquals(2, panel.rows.getRowCount());
			assertFalse(panel.optionDependent.isEnabled());
			panel.optionCheckBox.doClick();
			assertTrue(panel.optionDependent.isEnabled());
			assertEquals(1, panel.rows.getRowCount());
			panel.optionDependent.setText("Gain");
			assertEquals("demo/Gain", panel.rows.getValueAt(0, 0));

			window.setVisible(true);
			window.dispatchEvent(new java.awt.event.WindowEvent(window, java.awt.event.WindowEvent.WINDOW_CLOSING));
		});
		assertEquals(List.of(0), exits);
	}

	/**
	 * Every cell value in the table is a Gain parameter holding this text.
	 */
	private static ConfigParam param(String value) {
		return new NamedParam("Gain", new StringValue(value), 0);
	}
}
