/*
 * Runs the whole application from SimMerge.main with model files written into the temp directory,
 * waits for each window by polling Window.getWindows, and starts the comparison by calling
 * StartListener.actionPerformed on the event thread. Each test then checks what follows: the
 * DiffWindow's table rows, the engine's logged commands, a prompt's message, or the start dialog
 * showing again after a cancel. SimMerge.exitHandler is replaced so the application's exit status
 * is recorded or ignored. tearDown disconnects and resets the Preferences the tests change, since
 * they are shared by every test.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.ComparisonMode;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;

/**
 * Start in the start window, under Xvfb: two small models given on the command line are compared with a progress
 * dialog, and the result window that takes the start window's place lists their differences.
 */
class StartListenerTest {

	@TempDir
	File dir;

	@Test
	void startComparesTheTwoModelsAndTheResultWindowListsTheirDifferences() throws Exception {
		final List<Integer> exits = new ArrayList<>();
		// Exit statuses are collected; the test expects exactly one, 0, once the result window is
		// disposed.
		SimMerge.exitHandler = exits::add;
		// The left and right model paths follow an empty first argument.
		SimMerge.main(new String[] {"", model("left", "2"), model("right", "3")});
		final MergeModeDialog dialog = await(MergeModeDialog.class);
		// invokeLater rather than invokeAndWait, so the comparison can run and open its window
		// while this thread polls in await.
		SwingUtilities.invokeLater(() -> new StartListener(dialog).actionPerformed(null));
		final DiffWindow window = await(DiffWindow.class);
		SwingUtilities.invokeAndWait(() -> {
			assertFalse(dialog.isVisible());
			final DiffPanel panel = (DiffPanel) window.getContentPane();
			// One row: Gain1's Gain differs, 2 on the left and 3 on the right; column 4 is not
			// checked.
			assertEquals(1, panel.rows.getRowCount());
			assertEquals("Model m/System m/Block Gain1", panel.rows.getValueAt(0, 0));
			assertEquals("Gain", panel.rows.getValueAt(0, 1));
			assertEquals("changed", panel.rows.getValueAt(0, 2));
			assertEquals("2", panel.rows.getValueAt(0, 3));
			assertEquals("3", panel.rows.getValueAt(0, 5));
			window.dispose();
		});
		assertEquals(List.of(0), exits);
	}

	@Test
	void subsystemPathsOnTheRowsCompareOnlyThatSubsystem() throws Exception {
		SimMerge.exitHandler = status -> { };
		// Each model also has subsystem S holding K, and both gains differ: 2 against 3 at the
		// top, 1 against 4 in S.
		SimMerge.main(new String[] {"", model("left", "2", "1"), model("right", "3", "4")});
		final MergeModeDialog dialog = await(MergeModeDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			// Both sides limit the comparison to S, so Gain1's difference is gone and the single
			// row is K, its path starting at System S.
			dialog.setSubsystemPath(ModelRole.Left, "S");
			dialog.setSubsystemPath(ModelRole.Right, "S");
		});
		SwingUtilities.invokeLater(() -> new StartListener(dialog).actionPerformed(null));
		final DiffWindow window = await(DiffWindow.class);
		SwingUtilities.invokeAndWait(() -> {
			final DiffPanel panel = (DiffPanel) window.getContentPane();
			assertEquals(1, panel.rows.getRowCount());
			assertEquals("System S/Block K", panel.rows.getValueAt(0, 0));
			window.dispose();
			dialog.dispose();
		});
	}

	/** The MATLAB stand-in's command log, with an install of its own in matlabPaths. */
	private File matlab() throws Exception {
		// The log property is set before anything connects, so every command of the test lands in
		// this file.
		final File log = new File(dir, "matlab.log");
		java.lang.System.setProperty("com.mathworks.engine.log", log.getPath());
		final File install = Files.createDirectory(dir.toPath().resolve("R2023a")).toFile();
		Preferences.getInstance().matlabPaths.setValue(new String[] {install.getPath()});
		return log;
	}

	@AfterEach
	void tearDown() {
		MatlabConnection.disconnect();
		java.lang.System.clearProperty("com.mathworks.engine.log");
		Preferences.getInstance().matlabPaths.setValue(new String[0]);
		Preferences.getInstance().autoConvertParam.setValue(false);
		Preferences.getInstance().operationMode.setValue("comparison");
	}

	@Test
	void mergeWithAutoConvertComparesTheModelsConvertedByMatlab() throws Exception {
		final File log = matlab();
		// With auto-convert on, the merge loads each model in the engine and saves it again, as
		// the logged load_system and save_system show.
		Preferences.getInstance().autoConvertParam.setValue(true);
		SimMerge.exitHandler = status -> { };
		SimMerge.main(new String[] {"", model("left", "2"), model("right", "3")});
		final MergeModeDialog dialog = await(MergeModeDialog.class);
		// Merge mode needs the TEAM edition in the window; the test sets the mode directly.
		dialog.mode = ComparisonMode.MERGE;
		SwingUtilities.invokeLater(() -> new StartListener(dialog).actionPerformed(null));
		final DiffWindow window = await(DiffWindow.class);
		// The log is read only after the result window shows, when the conversion commands are
		// already written.
		final String commands = Files.readString(log.toPath());
		assertTrue(commands.contains("load_system('" + new File(dir, "left/m.mdl").getAbsolutePath() + "');"), commands);
		assertTrue(commands.contains("save_system('m', '"), commands);
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("Gain", ((DiffPanel) window.getContentPane()).rows.getValueAt(0, 1));
			window.dispose();
			dialog.dispose();
		});
	}

	@Test
	void aConversionWithNoInstallIsToldTheUserAndTheStartWindowStays() throws Exception {
		// The only configured install does not exist, so no conversion can run.
		Preferences.getInstance().matlabPaths.setValue(new String[] {new File(dir, "missing").getPath()});
		Preferences.getInstance().autoConvertParam.setValue(true);
		SimMerge.exitHandler = status -> { };
		SimMerge.main(new String[] {"", model("left", "2"), model("right", "3")});
		final MergeModeDialog dialog = await(MergeModeDialog.class);
		dialog.mode = ComparisonMode.MERGE;
		// Prompts are answered with OK and their messages collected in shown.
		final List<Object> shown = MatlabConnectionTest.answerPrompt(JOptionPane.OK_OPTION);
		// invokeAndWait here, so when it returns the prompt has been shown and answered and the
		// start dialog is still up.
		SwingUtilities.invokeAndWait(() -> new StartListener(dialog).actionPerformed(null));
		assertEquals(List.of(Messages.get("msg_matlab_not_found")), shown);
		assertTrue(dialog.isVisible());
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	@Test
	void aMergeIsSavedToTheOutputRowsFileWhenItsWindowCloses() throws Exception {
		final File log = matlab();
		final File output = new File(dir, "merged.mdl");
		SimMerge.exitHandler = status -> { };
		// A third file gives the path the merge is saved to.
		SimMerge.main(new String[] {"", "src/test/resources/models/merge/target.mdl", "src/test/resources/models/merge/contrib.mdl",
				output.getPath()});
		final MergeModeDialog dialog = await(MergeModeDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			dialog.mode = ComparisonMode.MERGE;
			dialog.selectOtherModelFile();
		});
		SwingUtilities.invokeLater(() -> new StartListener(dialog).actionPerformed(null));
		final DiffWindow window = await(DiffWindow.class);
		// Applying the deletion of Block B in the window leaves a change to save when it closes.
		SwingUtilities.invokeAndWait(() -> DiffActionsTest.apply(window, "Block B", ChangeKind.DELETED));
		// The save prompt at close is answered Yes before the window is disposed.
		MatlabConnectionTest.answerPrompt(JOptionPane.YES_OPTION);
		SwingUtilities.invokeAndWait(window::dispose);

		final String commands = Files.readString(log.toPath());
		// The target model is saved under the output path, then merged is closed without saving,
		// in that order.
		assertTrue(commands.contains("save_system('target', '" + output.getAbsolutePath() + "');\nclose_system('merged', 0);"), commands);
		assertTrue(output.isFile());
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	@Test
	void cancelWhileTheModelsAreComparedBringsBackTheStartWindowAndNoResult() throws Exception {
		SimMerge.exitHandler = status -> { };
		// Two thousand blocks on each side keep the comparison running long enough to cancel
		// partway.
		SimMerge.main(new String[] {"", gains("left", "2"), gains("right", "3")});
		final MergeModeDialog dialog = await(MergeModeDialog.class);
		SwingUtilities.invokeLater(() -> new StartListener(dialog).actionPerformed(null));
		final ProgressDialog progress = await(ProgressDialog.class);
		Thread.sleep(1000); // past the loading, into the alignment of the blocks, which takes well over ten seconds
		// The progress dialog's first button, whatever its label, is clicked to cancel.
		SwingUtilities.invokeAndWait(() -> MergeModeDialogTest.find(progress, JButton.class, b -> true).doClick());
		// The start dialog shows again after the cancel.
		await(MergeModeDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			// No DiffWindow may be showing.
			for (Window window : Window.getWindows()) {
				assertFalse(window instanceof DiffWindow && window.isShowing());
			}
			dialog.dispose();
		});
	}

	/** A model of 2000 Gain blocks, each with the given gain. */
	private String gains(String name, String gain) throws Exception {
		final StringBuilder blocks = new StringBuilder();
		// Each block gets its own name, G0 to G1999, and its own x position.
		for (int i = 0; i < 2000; i++) {
			blocks.append("    Block {\n      BlockType Gain\n      Name \"G" + i + "\"\n      Position [" + i
					+ ", 40, 65, 60]\n      Gain \"" + gain + "\"\n    }\n");
		}
		final File file = new File(dir, name + "/big.mdl");
		// The temp directory exists, so one mkdir for left or right is enough.
		file.getParentFile().mkdir();
		Files.writeString(file.toPath(), "Model {\n  Name \"big\"\n  Version 8.2\n  System {\n    Name \"big\"\n"
				+ blocks + "  }\n}\n");
		return file.getPath();
	}

	private String model(String name, String gain) throws Exception {
		return model(name, gain, null);
	}

	/** With a subsystem gain, the model also has a subsystem S that holds a Gain K. */
	private String model(String name, String gain, String subsystemGain) throws Exception {
		final File file = new File(dir, name + "/m.mdl");
		file.getParentFile().mkdir();
		// With no subsystem gain the subsystem text is empty, so the model holds only Gain1.
		final String subsystem = subsystemGain == null ? "" : "    Block {\n      BlockType SubSystem\n      Name \"S\"\n"
				+ "      Position [10, 40, 15, 60]\n      System {\n        Name \"S\"\n        Block {\n"
				+ "          BlockType Gain\n          Name \"K\"\n          Gain \"" + subsystemGain + "\"\n        }\n      }\n    }\n";
		Files.writeString(file.toPath(), "Model {\n  Name \"m\"\n  Version 8.2\n  System {\n    Name \"m\"\n"
				+ "    Block {\n      BlockType Gain\n      Name \"Gain1\"\n      Position [60, 40, 65, 60]\n      Gain \""
				+ gain + "\"\n    }\n" + subsystem + "  }\n}\n");
		return file.getPath();
	}

	/** The window of the type once it shows; fails when none shows within ten seconds. */
	static <T extends Window> T await(Class<T> type) throws InterruptedException {
		// 200 checks 50 ms apart give the ten-second limit; the first showing window of the type
		// is returned.
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) return type.cast(window);
			}
			Thread.sleep(50);
		}
		// assertTrue(false) throws, so the null after it is never returned.
		assertTrue(false, type.getSimpleName() + " did not show");
		return null;
	}
}
