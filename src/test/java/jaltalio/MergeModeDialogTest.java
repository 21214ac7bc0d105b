/*
 * Exercises the start window on the Swing event thread. onEdt runs each block there and rethrows
 * what it threw, find searches the component tree, and model() writes small model files into a
 * temporary folder. setUp points the install directory property at "install" and replaces
 * SimMerge.exitHandler so that exit codes are collected in exits. Tests that change the shared
 * Preferences restore them in finally blocks.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.ComparisonMode;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKeys;

/**
 * The start window, under Xvfb: opened by the program's start, its rows, Start button, swap, mode and help page.
 */
class MergeModeDialogTest {

	/**
	 * Exit codes passed to SimMerge.exitHandler, in call order.
	 */
	static final List<Integer> exits = new ArrayList<>();

	@TempDir
	File dir;

	@BeforeAll
	static void setUp() {
		java.lang.System.setProperty(SimMerge.INSTALL_DIR_PROPERTY, new File("install").getAbsolutePath());
		SimMerge.exitHandler = exits::add;
	}

	@Test
	void startOpensTheWindowWithTwoModelsAndClosingEndsTheProgram() throws Exception {
		final String left = model("left.mdl"), right = model("right.mdl");
		// main gets an empty first argument followed by the two model paths; the window is then
		// looked up among the visible frames on the event thread.
		SimMerge.main(new String[] {"", left, right});
		final MergeModeDialog dialog = onEdt(() -> {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof MergeModeDialog && frame.isVisible()) return (MergeModeDialog) frame;
			}
			return null;
		});
		assertEquals("SimMerge - Compare Models", dialog.getTitle());
		assertEquals(left, dialog.getModelPath(ModelRole.Left));
		assertEquals(right, dialog.getModelPath(ModelRole.Right));
		assertEquals("", dialog.getModelPath(ModelRole.Base));
		assertTrue(dialog.comparisonButton.isSelected());
		assertEquals(ComparisonMode.COMPARISON, dialog.mode);
		// no licence here: Merge is offered only with the Team edition
		assertFalse(dialog.mergeButton.isEnabled());
		assertEquals("Merge (requires the Team edition)", dialog.mergeButton.getText());
		assertTrue(startButton(dialog).isEnabled());
		final JEditorPane help = find(dialog, JEditorPane.class, p -> true);
		// the page loads in the background
		for (int i = 0; i < 50 && onEdt(help::getPage) == null; i++) Thread.sleep(100);
		assertEquals(new File("install/docs/mergemode/overview.html").getAbsoluteFile().toURI().toURL(), help.getPage());

		// Cleared just before closing, so the assertion sees only the code from this close: 0.
		exits.clear();
		onEdt(() -> {
			dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		assertEquals(List.of(0), exits);
		assertFalse(dialog.isVisible());
	}

	@Test
	void rowsCheckTheirPath() throws Exception {
		final ModelRow input = new ModelRow(ModelRole.Left);
		// A row has no validation until a path is set. A missing file shows "No such file", a .txt
		// file is rejected, and the upper-case .SLX extension is accepted.
		assertNull(input.getValidation());
		input.setPath(new File(dir, "missing.mdl").getPath());
		assertFalse(input.getValidation().isValid());
		assertEquals("No such file", ((javax.swing.JLabel) input.getIndicator()).getText());
		input.setPath(model("notes.txt"));
		assertFalse(input.getValidation().isValid());
		input.setPath(model("m.SLX"));
		assertTrue(input.getValidation().isValid());

		// the output row takes a new file in a folder it can write to
		final ModelRow output = new ModelRow(ModelRole.Output);
		// dir exists, so result.mdl is accepted; the folder no/ does not exist, so the second path
		// is rejected.
		output.setPath(new File(dir, "result.mdl").getPath());
		assertTrue(output.getValidation().isValid());
		output.setPath(new File(dir, "no/result.mdl").getPath());
		assertFalse(output.getValidation().isValid());
	}

	@Test
	void startIsEnabledExactlyWhenEveryGivenRowIsValid() throws Exception {
		final MergeModeDialog dialog = onEdt(() -> new MergeModeDialog(null, null, null, null));
		final JButton start = startButton(dialog);
		final String model = model("a.mdl");
		// Setting a field's text updates the Start button at once on the event thread, so each
		// assertion sees the state after the edit.
		onEdt(() -> {
			assertFalse(start.isEnabled());
			dialog.leftModel.getField().getComponent().setText(model);
			assertFalse(start.isEnabled());
			dialog.rightModel.getField().getComponent().setText(model);
			assertTrue(start.isEnabled());
			// a base is optional, but a given base must be a model
			dialog.baseModel.getField().getComponent().setText(new File(dir, "base.mdl").getPath());
			assertFalse(start.isEnabled());
			dialog.baseModel.getField().getComponent().setText("");
			assertTrue(start.isEnabled());
			dialog.rightModel.getField().getComponent().setText(new File(dir, "gone.mdl").getPath());
			assertFalse(start.isEnabled());
			return null;
		});
	}

	@Test
	void swapExchangesLeftAndRight() throws Exception {
		// right is a missing file, so after the swap the left row holds it and is invalid.
		final String left = model("left.mdl"), right = new File(dir, "missing.mdl").getPath();
		final MergeModeDialog dialog = onEdt(() -> new MergeModeDialog(null, null, null, null));
		onEdt(() -> {
			dialog.setModelPath(ModelRole.Left, left);
			dialog.setSubsystemPath(ModelRole.Left, "left/Sub");
			dialog.setModelPath(ModelRole.Right, right);
			// The swap button is found by its tooltip. Model and subsystem paths move together,
			// and the unset right subsystem becomes the left's "".
			find(dialog, JButton.class, b -> Messages.get(MessageKeys.tooltip_swap_models).equals(b.getToolTipText())).doClick();
			assertEquals(right, dialog.getModelPath(ModelRole.Left));
			assertEquals("", dialog.getSubsystemPath(ModelRole.Left));
			assertEquals(left, dialog.getModelPath(ModelRole.Right));
			assertEquals("left/Sub", dialog.getSubsystemPath(ModelRole.Right));
			assertFalse(dialog.leftModel.getValidation().isValid());
			return null;
		});
	}

	@Test
	void mergePreferenceWithoutTeamLicenceStaysInComparison() throws Exception {
		// Even with merge as the stored mode, the dialog stays in comparison without the Team
		// licence; the preference is reset afterwards.
		Preferences.getInstance().operationMode.setValue("merge");
		try {
			final MergeModeDialog dialog = onEdt(() -> new MergeModeDialog(null, null, null, null));
			onEdt(() -> {
				dialog.selectMergeMode();
				assertEquals(ComparisonMode.COMPARISON, dialog.mode);
				assertFalse(((JPanel) dialog.modePanels.get(ComparisonMode.MERGE)).isVisible());
				assertEquals(Messages.get(MessageKeys.start_merge_dlg_start_button_compare_tooltip), startButton(dialog).getToolTipText());
				return null;
			});
		} finally {
			Preferences.getInstance().operationMode.setValue("comparison");
		}
	}

	@Test
	void helpPageFollowsTheLanguage() throws Exception {
		final MergeModeDialog dialog = onEdt(() -> new MergeModeDialog(null, null, null, null));
		// Only the German and English variants exist. German resolves to overview_de.html, and
		// French has no variant, so it falls back to overview.html. English also gets
		// overview.html, although overview_en.html exists.
		model("overview_de.html");
		model("overview_en.html");
		assertEquals(new File(dir, "overview_de.html"), dialog.resolveHelpFile(dir, Locale.GERMANY));
		assertEquals(new File(dir, "overview.html"), dialog.resolveHelpFile(dir, Locale.FRENCH));
		assertEquals(new File(dir, "overview.html"), dialog.resolveHelpFile(dir, Locale.ENGLISH));
	}

	@Test
	void workspaceSourcesComeFromThePreferences() {
		final Preferences preferences = Preferences.getInstance();
		preferences.primary1Enabled.setValue(Boolean.TRUE);
		preferences.primary1File.setValue("base.mat");
		preferences.primary2Enabled.setValue(Boolean.TRUE);
		preferences.primary2UseFile.setValue(Boolean.FALSE);
		preferences.primary2Commands.setValue("x = 1;");
		try {
			// primary1 maps to the base source, read as a file. primary2, with UseFile off, maps
			// to the target source, read as commands. No contributor source is configured, so it
			// is null.
			final DiffPaths paths = MergeModeDialog.readPrimarySources();
			assertEquals(DiffPathType.File, paths.getBasePaths().type);
			assertEquals("base.mat", paths.getBasePaths().path);
			assertEquals(DiffPathType.Commands, paths.getTargetPaths().type);
			assertEquals("x = 1;", paths.getTargetPaths().path);
			assertNull(paths.getContribPaths());
		} finally {
			preferences.primary1Enabled.setValue(Boolean.FALSE);
			preferences.primary2Enabled.setValue(Boolean.FALSE);
			preferences.primary2UseFile.setValue(Boolean.TRUE);
		}
	}

	private String model(String name) throws Exception {
		// The file only needs to exist with minimal model text; Files.writeString returns its
		// path.
		return Files.writeString(new File(dir, name).toPath(), "Model {\n}\n").toString();
	}

	private static JButton startButton(MergeModeDialog dialog) {
		return find(dialog, JButton.class, b -> Messages.get(MessageKeys.start_merge_dlg_start_button).equals(b.getText()));
	}

	/**
	 * Searches nested containers depth-first and returns the first match, or null.
	 */
	static <T> T find(Container container, Class<T> type, Predicate<T> test) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && test.test(type.cast(component))) return type.cast(component);
			if (component instanceof Container) {
				final T found = find((Container) component, type, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * invokeAndWait runs the task on the event thread. Results and throwables are carried back
	 * through one-element arrays and rethrown on the caller's thread, keeping Errors such as
	 * failed assertions as they are.
	 */
	private static <T> T onEdt(Callable<T> task) throws Exception {
		final Object[] result = new Object[1];
		final Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = task.call();
			} catch (Throwable e) {
				failure[0] = e;
			}
		});
		if (failure[0] instanceof Error) throw (Error) failure[0];
		if (failure[0] != null) throw (Exception) failure[0];
		@SuppressWarnings("unchecked")
		final T t = (T) result[0];
		return t;
	}
}
