package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravik.product.simmerge.ComparisonMode;
import com.garravik.product.simmerge.ModelFile;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The result window's actions on a selected difference, under Xvfb, against the MATLAB stand-in whose log shows
 * the commands: open in MATLAB and highlight, and in Merge mode (set directly here; the licence gate sits in the
 * start window) apply to the target. Contributor and target are the merge test models, compared two-way.
 */
class DiffActionsTest {

	private static final String DIR = "src/test/resources/models/merge/";

	@TempDir
	Path tmp;
	private Path log;
	private SimulinkModel contrib;
	private SimulinkModel target;
	private DiffResult result;

	@BeforeEach
	void setUp() throws Exception {
		log = tmp.resolve("matlab.log");
		java.lang.System.setProperty("com.mathworks.engine.log", log.toString());
		Preferences.getInstance().matlabPaths.setValue(new String[] { Files.createDirectory(tmp.resolve("R2023a")).toString() });
		ProductInfo.getInstance().getUndoManager().discardAllEdits();
		ProductInfo.getInstance().setRequest(new DiffRequest(ComparisonMode.MERGE, null, DIR + "target.mdl",
				DIR + "contrib.mdl", null, null, null, null, null, null, "", ""));
		contrib = load("contrib");
		target = load("target");
		// Blocks paired as the comparison pairs them; the contributor added its line and deleted tB.
		result = new DiffResult(tree(node(target, target, contrib), tree(node(block(target, 0), block(target, 0), block(contrib, 0))),
				tree(node(block(target, 2), block(target, 2), block(contrib, 1)))));
		result.add(new DiffResult.Difference(node(null, null, (BlockElement) contrib.systemNode.getLinks().get(0)), "contrib/line",
				null, ChangeKind.NONE, ChangeKind.ADDED, false));
		result.add(new DiffResult.Difference(node(block(target, 1), block(target, 1), null), "target/tB", null,
				ChangeKind.NONE, ChangeKind.DELETED, false));
		result.add(new DiffResult.Difference(node(target, target, contrib), "target", new ThreeWayEntry(null,
				new NamedParam("Name", new StringValue("target"), 0), new NamedParam("Name", new StringValue("contrib"), 0)),
				ChangeKind.NONE, ChangeKind.CHANGED, false));
	}

	@AfterEach
	void tearDown() {
		MatlabConnection.disconnect();
		java.lang.System.clearProperty("com.mathworks.engine.log");
		Preferences.getInstance().matlabPaths.setValue(new String[0]);
		Preferences.getInstance().operationMode.setValue("comparison");
	}

	/** A model of the test files, with the loader's session handed on to every element, as the actions need. */
	private static SimulinkModel load(String name) throws Exception {
		Session session = ModelLoader.create().load(new ModelFile(new File(DIR + name + ".mdl")), Model.NO_PROGRESS);
		handOn(session, session.getModel().systemNode);
		handOn(session, chartBlock(session.getModel()).getDefinition());
		return session.getModel();
	}

	private static void handOn(Session session, BlockElement element) {
		if (element.getModelForest() == null)
			element.setModelForest(session);
		for (BlockElement child : element.getChildren())
			handOn(session, child);
	}

	/** The chart block: the model's last block. */
	private static Block chartBlock(SimulinkModel model) {
		final List<Block> blocks = model.systemNode.getCharts();
		return blocks.get(blocks.size() - 1);
	}

	private static BlockElement block(SimulinkModel model, int i) {
		return (BlockElement) model.systemNode.getChildren().stream().filter(Block.class::isInstance).toList().get(i);
	}

	private static DiffNode node(BlockElement t, BlockElement b, BlockElement c) {
		return new DiffNode(t, b, c);
	}

	private static DiffTree tree(DiffNode node, DiffTree... children) {
		return new DiffTree(node, new ArrayList<>(List.of(children)));
	}

	private List<String> log() throws Exception {
		return Files.readAllLines(log);
	}

	/** The window's panel with the row of the difference selected. */
	private static DiffPanel select(DiffWindow window, int row) {
		final DiffPanel panel = (DiffPanel) window.getContentPane();
		panel.table.setRowSelectionInterval(row, row);
		return panel;
	}

	@Test
	void openInMatlabLoadsOpensAndHighlightsTheChangingSidesModel() throws Exception {
		SwingUtilities.invokeAndWait(() -> select(new DiffWindow(result), 0).openButton.doClick());

		List<String> log = log();
		assertTrue(log.contains("load_system('contrib');"), log.toString());
		assertTrue(log.indexOf("simmerge_hiliting_colors_set = true;") > log.indexOf("load_system('contrib');"), log.toString());
		assertEquals("set_param('contrib', 'Open', 'on');", log.get(log.size() - 1));
	}

	@Test
	void applyInMergeModeCopiesTheAddedLineAndDeletesTheDeletedBlock() throws Exception {
		Preferences.getInstance().operationMode.setValue("merge");
		final List<String> statuses = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			final DiffWindow window = new DiffWindow(result);
			for (int row = 0; row < 3; row++) {
				final DiffPanel panel = select(window, row);
				assertSame(panel.openButton.getParent(), panel.applyButton.getParent());
				panel.applyButton.doClick();
				statuses.add(panel.status.getText());
			}
		});

		List<String> log = log();
		assertTrue(log.contains("[retValue, errorMsg] = sm_add_line('target', 'target/tA', '1', 'target/tS', '2');"), log.toString());
		assertTrue(log.contains("[retValue, errorMsg] = sm_delete_block('target/tB', true);"), log.toString());
		assertTrue(statuses.get(0).contains("EXECUTED_OK"), statuses.toString());
		assertTrue(statuses.get(1).contains("EXECUTED_OK"), statuses.toString());
		assertEquals("No merge action applies this difference.", statuses.get(2));
	}

	@Test
	void applyInMergeModeCopiesAnAddedStateIntoTheTargetCounterpartOfItsParent() throws Exception {
		Preferences.getInstance().operationMode.setValue("merge");
		final Chart c = chart(contrib);
		final Chart t = chart(target);
		final State cA = (State) c.getStates().iterator().next();
		final State tA = (State) t.getStates().iterator().next();
		final DiffResult states = new DiffResult(tree(node(target, target, contrib), tree(node(tA, tA, cA))));
		states.add(new DiffResult.Difference(node(null, null, (BlockElement) cA.getStates().iterator().next()), "contrib/Chart/A/B",
				null, ChangeKind.NONE, ChangeKind.ADDED, false));
		final List<String> statuses = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			final DiffPanel panel = select(new DiffWindow(states), 0);
			panel.applyButton.doClick();
			statuses.add(panel.status.getText());
		});

		List<String> log = log();
		assertTrue(statuses.get(0).contains("EXECUTED_OK"), statuses.toString());
		assertTrue(log.contains("simmerge_astate = simmerge_chart.find('-isa', 'Stateflow.State', 'Path', ['target/Chart'], 'LabelString', ['A']);"), log.toString());
		assertTrue(log.stream().anyMatch(l -> l.contains("= sm_add_stateflow_block(") && l.endsWith("'dstSfParent', sm_var_dstSfParent);")), log.toString());
	}

	/** The model's chart, and its objects in MATLAB: state A, and in the contributor B in A. */
	private Chart chart(SimulinkModel model) {
		final Chart chart = chartBlock(model).getDefinition();
		final MatlabEngine engine = MatlabConnection.connect(new ConnectionRequest(MatlabInstallLocator.find().iterator().next()));
		engine.loadSystem(model.getName());
		engine.evalCommand("m = sfroot.find('-isa', 'Stateflow.Machine', 'Name', '" + model.getName() + "'); c = Stateflow.Chart(m);");
		engine.evalCommand("c.Name = 'Chart'; a = Stateflow.State(c); a.LabelString = 'A';");
		if (model == contrib)
			engine.evalCommand("b = Stateflow.State(a); b.LabelString = 'B';");
		return chart;
	}

	@Test
	void comparisonModeOffersNoApply() throws Exception {
		SwingUtilities.invokeAndWait(() -> assertNull(select(new DiffWindow(result), 0).applyButton.getParent()));
	}
}
