/*
 * Copies a demo model into a temporary folder and writes a second copy with one Value changed from
 * "2" to "3". It diffs the two, shows the result in a DiffWindow, selects the first row and clicks
 * the mask button. The test passes once a MaskParameterTableDialog appears, and that dialog is
 * then disposed.
 */
package jaltalio;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.gui.swing.dialogs.MaskParameterTableDialog;

/**
 * The result window opens the mask-parameter table for a difference in a masked block's parameters, under Xvfb.
 */
class MaskTableFromResultTest {

	@TempDir
	File dir;

	@Test
	void aMaskParameterDifferenceOpensTheTable() throws Exception {
		String demo = Files.readString(new File("src/test/resources/models/demo.mdl").toPath());
		File target = new File(dir, "demo.mdl");
		Files.writeString(target.toPath(), demo);
		File contrib = new File(dir, "contrib/demo.mdl");
		// mkdir creates the contrib folder one level deep, directly under the temporary folder.
		contrib.getParentFile().mkdir();
		Files.writeString(contrib.toPath(), demo.replace("Value \"2\"", "Value \"3\""));
		WorkspaceDiffer differ = DiffEngineTest.differ(null, target, contrib, "", "");
		differ.run();
		DiffResult result = differ.getDiffResult();
		// The result is finished before any window is built from it.
		result.finish();

		SwingUtilities.invokeAndWait(() -> {
			DiffWindow window = new DiffWindow(result);
			DiffPanel panel = (DiffPanel) window.getContentPane();
			panel.table.setRowSelectionInterval(0, 0);
			// The click is posted with invokeLater, so the dialog opens after invokeAndWait has
			// returned and the test thread is free to wait for it.
			SwingUtilities.invokeLater(() -> panel.maskButton.doClick());
		});
		MaskParameterTableDialog dialog = StartListenerTest.await(MaskParameterTableDialog.class);
		SwingUtilities.invokeAndWait(dialog::dispose);
	}
}
