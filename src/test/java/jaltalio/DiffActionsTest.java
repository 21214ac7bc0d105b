package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravik.product.simmerge.ComparisonMode;
import com.garravik.product.simmerge.ModelComparator;
import com.garravik.product.simmerge.SimMerge;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The result window's actions on the differences the program finds between the merge test models, under Xvfb,
 * against the MATLAB stand-in whose log shows the commands: open in MATLAB and highlight, and in Merge mode (given to
 * the comparator here; the licence gate sits in the start window) apply to the target, then save it as the window
 * closes. The contributor adds a line, a Stateflow state B in A and a transition from A to B, and deletes the block B
 * and the annotation.
 */
class DiffActionsTest {

	private static final String DIR = "src/test/resources/models/merge/";

	@TempDir
	Path tmp;
	private Path log;
	private final List<Integer> exits = new ArrayList<>();

	@BeforeEach
	void setUp() throws Exception {
		log = tmp.resolve("matlab.log");
		java.lang.System.setProperty("com.mathworks.engine.log", log.toString());
		Preferences.getInstance().matlabPaths.setValue(new String[] { Files.createDirectory(tmp.resolve("R2023a")).toString() });
		ProductInfo.getInstance().getUndoManager().discardAllEdits();
		SimMerge.exitHandler = exits::add;
	}

	@AfterEach
	void tearDown() {
		MatlabConnection.disconnect();
		java.lang.System.clearProperty("com.mathworks.engine.log");
		Preferences.getInstance().matlabPaths.setValue(new String[0]);
		Preferences.getInstance().operationMode.setValue("comparison");
	}

	/** The result window of the models compared in the mode, as Start runs the comparison. */
	private static DiffWindow compare(ComparisonMode mode) {
		final ModelComparator comparator = new ModelComparator(mode, "", DIR + "target.mdl", DIR + "contrib.mdl", null,
				null, null, null, null, null, "", "", null, null);
		comparator.applyOptions();
		assertTrue(comparator.runJobs(null, null, null));
		return new DiffWindow(comparator.getResult());
	}

	private List<String> log() throws Exception {
		return Files.readAllLines(log);
	}

	/** The window's panel with the first row whose path contains the text, and whose change is the one given, selected. */
	private static DiffPanel select(DiffWindow window, String pathEnd, ChangeKind change) {
		final DiffPanel panel = (DiffPanel) window.getContentPane();
		for (int row = 0; row < panel.shown.size(); row++) {
			if (panel.shown.get(row).getPath().contains(pathEnd) && panel.shown.get(row).getContribChange() == change) {
				panel.table.setRowSelectionInterval(row, row);
				return panel;
			}
		}
		throw new AssertionError(pathEnd + " is not listed");
	}

	/** Applies the selected row's difference; the status it shows. */
	static String apply(DiffWindow window, String pathEnd, ChangeKind change) {
		final DiffPanel panel = select(window, pathEnd, change);
		panel.applyButton.doClick();
		return panel.status.getText();
	}

	@Test
	void openInMatlabLoadsOpensAndHighlightsTheChangingSidesModel() throws Exception {
		// The added top-level line lies in no block to mark, which is told the user.
		MatlabConnectionTest.answerPrompt(JOptionPane.OK_OPTION);
		SwingUtilities.invokeAndWait(() -> select(compare(ComparisonMode.COMPARISON), "Line A", ChangeKind.ADDED).openButton.doClick());

		List<String> log = log();
		assertTrue(log.contains("load_system('contrib');"), log.toString());
		assertTrue(log.indexOf("simmerge_hiliting_colors_set = true;") > log.indexOf("load_system('contrib');"), log.toString());
		assertEquals("set_param('contrib', 'Open', 'on');", log.get(log.size() - 1));
	}

	@Test
	void openInMatlabWithNoInstallTellsTheUser() throws Exception {
		Preferences.getInstance().matlabPaths.setValue(new String[] { tmp.resolve("missing").toString() });
		final List<Object> shown = MatlabConnectionTest.answerPrompt(JOptionPane.OK_OPTION);
		SwingUtilities.invokeAndWait(() -> select(compare(ComparisonMode.COMPARISON), "Line A", ChangeKind.ADDED).openButton.doClick());
		assertEquals(List.of(Messages.get("msg_matlab_not_found")), shown);
	}

	@Test
	void applyInMergeModeRunsEachDifferencesActionAndShowsItsWholeResult() throws Exception {
		final List<String> statuses = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			final DiffWindow window = compare(ComparisonMode.MERGE);
			final DiffPanel panel = select(window, "Line A", ChangeKind.ADDED);
			assertSame(panel.openButton.getParent(), panel.applyButton.getParent());
			statuses.add(apply(window, "Line A", ChangeKind.ADDED));
			statuses.add(apply(window, "State A/Stateflow.State B", ChangeKind.ADDED));
			statuses.add(apply(window, "transition A --> B", ChangeKind.ADDED));
			statuses.add(apply(window, "Block B", ChangeKind.DELETED));
			statuses.add(apply(window, "Annotation note", ChangeKind.DELETED));
			panel.maskButton.doClick();
			statuses.add(panel.status.getText());
			statuses.add(apply(window, "Model target", ChangeKind.CHANGED));
		});

		List<String> log = log();
		assertTrue(log.contains("[retValue, errorMsg] = sm_add_line('target', 'target/A', '1', 'target/S', '2');"), log.toString());
		assertTrue(log.contains("simmerge_astate = simmerge_chart.find('-isa', 'Stateflow.State', 'Path', ['contrib/Chart/A'], 'LabelString', ['B']);"), log.toString());
		assertTrue(log.stream().anyMatch(l -> l.contains("= sm_add_stateflow_block(") && l.endsWith("'dstSfParent', sm_var_dstSfParent);")), log.toString());
		assertTrue(log.stream().anyMatch(l -> l.contains("= sm_add_stateflow_transition(")), log.toString());
		assertTrue(log.contains("[retValue, errorMsg] = sm_delete_block('target/B', true);"), log.toString());
		assertTrue(log.contains("[retValue, errorMsg] = sm_delete_annotation('target/note', 'target', [10, 20, 60, 40]);"), log.toString());
		assertEquals(List.of("Copy line A:1 -> S:2 to target: applied", "Copy B to target/Chart/A: applied",
				"Copy transition A --> B to target/Chart/A: applied", "Delete block B in target: applied",
				"Delete annotation note in target: applied", Messages.get("result_no_mask_parameters"),
				"No merge action applies this difference."), statuses);
	}

	@Test
	void anActionsErrorsAreShownUnderItsFailedStatus() throws Exception {
		final String[] status = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			final DiffWindow window = compare(ComparisonMode.MERGE);
			// The target's counterpart of the state's parent is gone from MATLAB.
			select(window, "Line A", ChangeKind.ADDED).applyButton.doClick();
			MatlabConnection.getConnection().evalCommand("x = sfroot.find('-isa', 'Stateflow.State', 'Path', 'target/Chart'); x.LabelString = 'Gone';");
			status[0] = apply(window, "State A/Stateflow.State B", ChangeKind.ADDED);
		});
		assertTrue(status[0].startsWith("Copy B to target/Chart/A: failed\nSTATEFLOW_ELEMENT: contrib/Chart/A/B -> target/Chart/A: "), status[0]);
	}

	@Test
	void closingAfterAnApplyAsksToSaveTheTargetCancelKeepsTheWindowAndYesSavesIt() throws Exception {
		final DiffWindow[] window = new DiffWindow[1];
		SwingUtilities.invokeAndWait(() -> {
			window[0] = compare(ComparisonMode.MERGE);
			apply(window[0], "Block B", ChangeKind.DELETED);
		});

		final List<Object> asked = MatlabConnectionTest.answerPrompt(JOptionPane.CANCEL_OPTION);
		SwingUtilities.invokeAndWait(window[0]::dispose);
		assertTrue(window[0].isDisplayable());
		assertTrue(MatlabConnection.isConnected());
		assertEquals(List.of(Messages.get("close_system_msg", "target")), asked);

		MatlabConnectionTest.answerPrompt(JOptionPane.YES_OPTION);
		SwingUtilities.invokeAndWait(window[0]::dispose);
		assertFalse(window[0].isDisplayable());
		assertFalse(MatlabConnection.isConnected());
		assertTrue(log().contains("close_system('target', 1);"), log().toString());
		assertEquals(List.of(0), exits);
	}

	@Test
	void comparisonModeOffersNoApply() throws Exception {
		SwingUtilities.invokeAndWait(() -> assertNull(select(compare(ComparisonMode.COMPARISON), "Line A", ChangeKind.ADDED).applyButton.getParent()));
	}
}
