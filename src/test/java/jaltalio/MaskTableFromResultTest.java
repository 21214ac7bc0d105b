package jaltalio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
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
		contrib.getParentFile().mkdir();
		Files.writeString(contrib.toPath(), demo.replace("Value \"2\"", "Value \"3\""));
		WorkspaceDiffer differ = DiffEngineTest.differ(null, target, contrib, "", "");
		differ.run();
		DiffResult result = differ.getDiffResult();
		result.finish();

		SwingUtilities.invokeAndWait(() -> {
			DiffWindow window = new DiffWindow(result);
			DiffPanel panel = (DiffPanel) window.getContentPane();
			panel.table.setRowSelectionInterval(0, 0);
			SwingUtilities.invokeLater(() -> panel.maskButton.doClick());
		});
		MaskParameterTableDialog shown = null;
		for (int i = 0; i < 100 && shown == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof MaskParameterTableDialog && w.isShowing())
					shown = (MaskParameterTableDialog) w;
			}
		}
		assertTrue(shown != null);
		MaskParameterTableDialog dialog = shown;
		SwingUtilities.invokeAndWait(dialog::dispose);
	}
}
