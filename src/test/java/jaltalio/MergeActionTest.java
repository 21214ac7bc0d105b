package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.garravik.product.simmerge.ModelFile;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The merge actions run directly (Merge mode needs the TEAM edition, which no licence here grants) on a contributor
 * and a target model read from test files and loaded in the MATLAB stand-in, whose command log shows what they asked MATLAB to do.
 */
class MergeActionTest {

	@TempDir
	Path tmp;
	private Path log;
	private MatlabEngine engine;
	private File dir;

	@BeforeEach
	void startMatlab() throws Exception {
		log = tmp.resolve("matlab.log");
		// Set before the engine starts; log() reads the commands back from this file, one per
		// line.
		java.lang.System.setProperty("com.mathworks.engine.log", log.toString());
		engine = new MatlabEngine(com.mathworks.engine.MatlabEngine.startMatlab(new String[0]));
		engine.loadSystem("contrib");
		engine.loadSystem("target");
		dir = tmp.toFile();
		// Both are shared singletons, so without the reset, edits and pairings from an earlier
		// test would leak into the next; aFailingHelper... asserts that no undo edit exists.
		ProductInfo.getInstance().getUndoManager().discardAllEdits();
		ProductInfo.getInstance().getModelIndex().clear();
	}

	@AfterEach
	void stop() {
		java.lang.System.clearProperty("com.mathworks.engine.log");
	}

	private List<String> log() throws IOException {
		// Nothing has been logged until the file exists, so an absent file reads as an empty log.
		return Files.exists(log) ? Files.readAllLines(log) : new ArrayList<>();
	}

	/** A model of the test files, loaded as the program loads it. */
	private SimulinkModel load(String name) throws Exception {
		return ModelLoader.create().load(new ModelFile(new File("src/test/resources/models/merge/" + name + ".mdl")),
				Model.NO_PROGRESS).getModel();
	}

	/** The model's chart, whose objects MATLAB holds as well: state A, and in the contributor B in A and e from A to B. */
	private Chart chart(SimulinkModel model) {
		// The chart is the definition of the model's last block. All commands run in one engine
		// workspace, so m, c, a, b and t are overwritten by each call: after chart(contrib) and
		// then chart(target), a is the target's state A, which later tests rely on.
		Chart chart = blocks(model).get(blocks(model).size() - 1).getDefinition();
		engine.evalCommand("m = sfroot.find('-isa', 'Stateflow.Machine', 'Name', '" + model.getName() + "'); c = Stateflow.Chart(m);");
		engine.evalCommand("c.Name = 'Chart'; a = Stateflow.State(c); a.LabelString = 'A';");
		// Only the contributor's loaded A has substates, so only there are B and transition e,
		// with source endpoint [70 40], added in MATLAB.
		if (!state(chart).getStates().isEmpty())
			engine.evalCommand("b = Stateflow.State(a); b.LabelString = 'B'; t = Stateflow.Transition(a); t.LabelString = 'e';"
					+ " t.SourceEndpoint = [70 40]; t.Source = a; t.Destination = b;");
		return chart;
	}

	private List<Block> blocks(SimulinkModel model) {
		return model.systemNode.getBlocks();
	}

	private static SimulinkModel modelOf(Chart chart) {
		// The chart body's parent's parent is the model itself.
		return (SimulinkModel) chart.getBody().getParent().getParent();
	}

	private ModelWorkspace workspace(SimulinkModel contrib, SimulinkModel target) {
		// Every action here works against MATLAB version 9.14.
		return new ModelWorkspace(contrib, target, new MatlabVersion(9, 14));
	}

	@Test
	void copyLineAddsItBetweenThePairedTargetBlocksAndRecordsMappingAndUndo() throws Exception {
		SimulinkModel contrib = load("contrib");
		SimulinkModel target = load("target");
		// Contributor blocks 0 and 1 are paired with target blocks 0 and 2. The expected commands
		// name these target/A and target/S, so the line is redrawn between the paired target
		// blocks, port 1 to port 2.
		ProductInfo.getInstance().getModelIndex().put(blocks(contrib).get(0), blocks(target).get(0));
		ProductInfo.getInstance().getModelIndex().put(blocks(contrib).get(1), blocks(target).get(2));
		Line line = (Line) contrib.systemNode.getLines().get(0);
		HashMap ctMapping = new HashMap();

		CopyLineAction action = new CopyLineAction(workspace(contrib, target), dir, dir, line, contrib.systemNode);
		action.execute(ctMapping, engine, ExecutionKind.FIRST_TIME_EXECUTION);

		assertEquals(ExecutionStatus.EXECUTED_OK, action.getResult().getStatus(), action.getResult().getErrors().toString());
		List<String> log = log();
		assertTrue(log.contains("[retValue, errorMsg] = sm_add_line('target', 'target/A', '1', 'target/S', '2');"), log.toString());
		assertTrue(log.contains("[retValue, errorMsg] = sm_set_line_params('target/A', 1, 'LineWidth', '2');"), log.toString());
		assertTrue(log.contains("[retValue, errorMsg, layoutMsg] = sm_merge_line_layout('target/A', '1', 'contrib/A', 1);"), log.toString());
		PortReference tA = MatlabArrays.blockRef(target, blocks(target).get(0));
		PortReference tS = MatlabArrays.blockRef(target, blocks(target).get(2));
		// The mapping keys the contributor line to a LineKey built from the target blocks' port
		// references and the same port numbers.
		assertEquals(new LineKey(tA, "1", tS, "2"), ctMapping.get(action.getSourceKey()));

		UndoManager undo = ProductInfo.getInstance().getUndoManager();
		assertTrue(undo.canUndo());
		// Undoing deletes the added line in MATLAB and removes the mapping entry again.
		undo.undo();
		assertEquals("delete_line('target', 'A/1', 'S/2');", log().get(log().size() - 1));
		assertTrue(ctMapping.isEmpty());
	}

	@Test
	void copyLineWithoutATargetCounterpartIsAnErrorAndSendsNothing() throws Exception {
		SimulinkModel contrib = load("contrib");
		SimulinkModel target = load("target");
		ProductInfo.getInstance().getModelIndex().put(blocks(contrib).get(0), blocks(target).get(0));
		// Only the source block is paired, so the destination S has no counterpart; the unchanged
		// log size shows that the action fails before sending any command.
		int before = log().size();

		CopyLineAction action = new CopyLineAction(workspace(contrib, target), dir, dir,
				(Line) contrib.systemNode.getLines().get(0), contrib.systemNode);
		action.execute(new HashMap(), engine, ExecutionKind.FIRST_TIME_EXECUTION);

		assertEquals(ExecutionStatus.EXECUTED_WITH_ERROR, action.getResult().getStatus());
		assertEquals("Could not find corresponding destination block in target model. Contributor block: S",
				action.getResult().getErrors().get(0).getMessage());
		assertEquals(before, log().size());
	}

	@Test
	void deleteBlockKeepsACopyForUndoThenDeletesItInTwoPhases() throws Exception {
		SimulinkModel target = load("target");
		DeleteBlockAction action = new DeleteBlockAction(workspace(target, target), dir, dir, blocks(target).get(1));

		action.execute(new HashMap(), engine, ExecutionKind.FIRST_TIME_EXECUTION);

		assertEquals(ExecutionStatus.EXECUTED_OK, action.getResult().getStatus());
		List<String> log = log();
		// indexOf returns -1 when the line is absent, so copy > 0 checks that the copy into
		// sm_temp_model was made and was not the first command. The deletion must come after it,
		// and undo adds the block back from that copy.
		int copy = log.indexOf("add_block('target/B', 'sm_temp_model/block_1');");
		assertTrue(copy > 0, log.toString());
		assertTrue(log.indexOf("[retValue, errorMsg] = sm_delete_block('target/B', true);") > copy, log.toString());
		ProductInfo.getInstance().getUndoManager().undo();
		assertEquals("add_block('sm_temp_model/block_1', 'target/B');", log().get(log().size() - 1));
	}

	@Test
	void deleteAnnotationCapturesItThenDeletesIt() throws Exception {
		SimulinkModel target = load("target");
		// The first annotation among the root system's children.
		AnnotationElement note = (AnnotationElement) target.systemNode.getChildren().stream()
				.filter(AnnotationElement.class::isInstance).findFirst().get();
		DeleteAnnotationAction action = new DeleteAnnotationAction(workspace(target, target), dir, dir, note);

		action.execute(new HashMap(), engine, ExecutionKind.FIRST_TIME_EXECUTION);

		assertEquals(ExecutionStatus.EXECUTED_OK, action.getResult().getStatus(), action.getResult().getErrors().toString());
		List<String> log = log();
		int copy = log.indexOf("sm_annotation_1 = Simulink.Annotation('sm_temp_model/note');");
		assertTrue(copy > 0, log.toString());
		// The delete passes the annotation's position, [10, 20, 60, 40], which undo sets again on
		// the restored annotation.
		assertTrue(log.indexOf("[retValue, errorMsg] = sm_delete_annotation('target/note', 'target', [10, 20, 60, 40]);") > copy, log.toString());
		ProductInfo.getInstance().getUndoManager().undo();
		assertEquals("sm_restored.Position = [10, 20, 60, 40];", log().get(log().size() - 1));
	}

	@Test
	void aFailingHelperGivesTheActionsErrorAndNoUndoEdit() throws Exception {
		SimulinkModel gone = load("contrib");
		// Closing contrib in MATLAB leaves the Java model holding block A while MATLAB no longer
		// knows 'contrib/A', so the delete helper fails.
		engine.closeSystem("contrib", 0);
		DeleteBlockAction action = new DeleteBlockAction(workspace(gone, gone), dir, dir, blocks(gone).get(0));

		action.execute(new HashMap(), engine, ExecutionKind.RE_EXECUTION);

		MergeResult result = action.getResult();
		assertEquals(ExecutionStatus.EXECUTED_WITH_ERROR, result.getStatus());
		MergeMessage error = result.getErrors().get(0);
		// The error is a DeleteMessage whose text is the quoted block path and whose cause carries
		// the helper's own error text; a failed action adds no undo edit.
		assertInstanceOf(DeleteMessage.class, error);
		assertEquals("'contrib/A'", error.getMessage());
		assertEquals("sm_delete_block: Invalid Simulink object name: 'contrib/A'.", error.getCause().getMessage());
		assertTrue(!ProductInfo.getInstance().getUndoManager().canUndo());
	}

	private static State state(SfContainer parent) {
		// The first state the container yields.
		return (State) parent.getStates().iterator().next();
	}

	@Test
	void copyStateflowStateFindsItAndItsTargetParentThenCopiesAndMapsIt() throws Exception {
		Chart contrib = chart(load("contrib"));
		Chart target = chart(load("target"));
		// b is state B inside A in the contributor; its new parent is the target's A.
		State b = state(state(contrib));
		HashMap ctMapping = new HashMap();

		CopyStateflowElementAction action = new CopyStateflowElementAction(
				workspace(modelOf(contrib), modelOf(target)), dir, dir, b, state(target));
		action.execute(ctMapping, engine, ExecutionKind.FIRST_TIME_EXECUTION);

		assertEquals(ExecutionStatus.EXECUTED_OK, action.getResult().getStatus(), action.getResult().getErrors().toString());
		List<String> log = log();
		// The action looks up the source by path and label, then the target parent, and then
		// copies. Generated MATLAB variables are numbered by a counter (srcSfObj_1, dstSfObj_2),
		// and the mapping records them as StateflowKeys.
		assertTrue(log.contains("simmerge_astate = simmerge_chart.find('-isa', 'Stateflow.State', 'Path', ['contrib/Chart/A'], 'LabelString', ['B']);"), log.toString());
		assertTrue(log.contains("simmerge_astate = simmerge_chart.find('-isa', 'Stateflow.State', 'Path', ['target/Chart'], 'LabelString', ['A']);"), log.toString());
		assertTrue(log.contains("[retValue, errorMsg, sm_var_dstSfObj_2] = sm_add_stateflow_block(sm_var_srcSfObj_1, 'dstSfParent', sm_var_dstSfParent);"), log.toString());
		assertEquals(new StateflowKey("sm_var_dstSfObj_2"), ctMapping.get(new StateflowKey("sm_var_srcSfObj_1")));
		// a is the target's A (see chart), so a.find holds A itself and the copy: two objects, the
		// second equal to the new variable.
		engine.assign("inA", "a.find");
		assertEquals(2, engine.count("inA"));
		engine.assign("copied", "inA(2)");
		assertEquals("1", engine.evalExpression("isequal(copied, sm_var_dstSfObj_2)"));
	}

	@Test
	void copyTransitionConnectsTheTargetCounterpartsOfItsEnds() throws Exception {
		Chart contrib = chart(load("contrib"));
		Chart target = chart(load("target"));
		// Adds tb as B's counterpart inside the target A. The transition's source A is paired
		// through the model index, and its destination b through the pre-seeded ctMapping entry b
		// -> tb.
		engine.evalCommand("tb = Stateflow.State(a); tb.LabelString = 'B';");
		ModelIndex index = ProductInfo.getInstance().getModelIndex();
		index.put(state(contrib), state(target));
		Transition e = (Transition) state(contrib).getTransitions().iterator().next();
		HashMap ctMapping = new HashMap();
		ctMapping.put(new StateflowKey("b"), new StateflowKey("tb"));

		CopyTransitionAction action = new CopyTransitionAction(workspace(modelOf(contrib), modelOf(target)), dir, dir, e, state(target));
		action.execute(ctMapping, engine, ExecutionKind.FIRST_TIME_EXECUTION);

		assertEquals(ExecutionStatus.EXECUTED_OK, action.getResult().getStatus(), action.getResult().getErrors().toString());
		List<String> log = log();
		assertTrue(log.contains("simmerge_tns = simmerge_chart.find('-isa', 'Stateflow.Transition', 'Path', ['contrib/Chart/A'], 'LabelString', ['e'], 'SourceEndpoint', [70 40]);"), log.toString());
		// Four numbered variables: the source transition, its two resolved ends and the new
		// transition.
		assertTrue(log.contains("[retValue, errorMsg, sm_var_dstTn_4] = sm_add_stateflow_transition(sm_var_srcTn_1, sm_var_dstTn_from_2, sm_var_dstTn_to_3, false, sm_var_dstSfParent);"), log.toString());
		// The ends resolve to the target's A and to tb.
		assertEquals("1", engine.evalExpression("isequal(sm_var_dstTn_from_2, a)"));
		assertEquals("1", engine.evalExpression("isequal(sm_var_dstTn_to_3, tb)"));
		assertEquals(new StateflowKey("sm_var_dstTn_4"), ctMapping.get(new StateflowKey("sm_var_srcTn_1")));
	}

	@Test
	void copyStateflowStateIntoAParentMissingInMatlabIsAnErrorAndCopiesNothing() throws Exception {
		Chart contrib = chart(load("contrib"));
		Chart target = chart(load("target"));
		// Renames the target's A in MATLAB, so the lookup of the parent by label 'A' under
		// target/Chart finds nothing.
		engine.evalCommand("a.LabelString = 'Renamed';");
		HashMap ctMapping = new HashMap();

		CopyStateflowElementAction action = new CopyStateflowElementAction(
				workspace(modelOf(contrib), modelOf(target)), dir, dir, state(state(contrib)), state(target));
		action.execute(ctMapping, engine, ExecutionKind.FIRST_TIME_EXECUTION);

		assertEquals(ExecutionStatus.EXECUTED_WITH_ERROR, action.getResult().getStatus());
		MergeMessage error = action.getResult().getErrors().get(0);
		assertEquals(ElementType.STATEFLOW_ELEMENT, error.getType());
		// The message joins the source path and the target parent path with " -> "; nothing is
		// added, and the mapping stays empty.
		assertEquals("contrib/Chart/A/B -> target/Chart/A", error.getMessage());
		assertInstanceOf(MergeException.class, error.getCause());
		assertTrue(log().stream().noneMatch(c -> c.contains("sm_add_stateflow_block")));
		assertTrue(ctMapping.isEmpty());
	}
}
