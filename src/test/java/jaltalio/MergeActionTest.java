package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The merge actions run directly (Merge mode needs the TEAM edition, which no licence here grants) on a contributor
 * and a target model, both loaded in the MATLAB stand-in, whose command log shows what they asked MATLAB to do.
 */
class MergeActionTest {
	private final AttributeValueFactory values = new AttributeValueFactory();
	private int offset = 0;

	@TempDir
	Path tmp;
	private Path log;
	private MatlabEngine engine;
	private File dir;

	@BeforeEach
	void startMatlab() throws Exception {
		log = tmp.resolve("matlab.log");
		java.lang.System.setProperty("com.mathworks.engine.log", log.toString());
		engine = new MatlabEngine(com.mathworks.engine.MatlabEngine.startMatlab(new String[0]));
		engine.loadSystem("contrib");
		engine.loadSystem("target");
		dir = tmp.toFile();
		ProductInfo.getInstance().getUndoManager().discardAllEdits();
		ProductInfo.getInstance().getModelIndex().clear();
	}

	@AfterEach
	void stop() {
		java.lang.System.clearProperty("com.mathworks.engine.log");
	}

	private List<String> log() throws IOException {
		return Files.exists(log) ? Files.readAllLines(log) : new ArrayList<>();
	}

	/** A section: its path, then its attributes as key/value pairs, then its built children. */
	private BlockElement section(String path, Object... items) throws ParseException {
		String[] p = path.split("/");
		List attrs = new ArrayList();
		List children = new ArrayList();
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof BlockElement) {
				children.add(items[i]);
			} else {
				attrs.add(values.createAttribute(context(p), new NumericToken((String) items[i]), (AttributeValue) items[++i], offset++, 1, 1));
			}
		}
		return new ConfigNodeBuilder(p[p.length - 1], p, attrs, children, 1, offset++, children.size()).createPortOrJunction();
	}

	private static ElementContext context(String[] path) {
		return new ElementContext() {
			public void addChild(ElementContext child) {
			}

			public void addAttribute(ConfigParam attr) {
			}

			public void finish() {
			}

			public BlockElement build() {
				return null;
			}

			public int getLineNumber() {
				return 1;
			}

			public String[] getPathSegments() {
				return path;
			}
		};
	}

	private static AttributeValue word(String text) {
		return new NumericToken(text);
	}

	private static AttributeValue text(String text) {
		return new ExpressionToken("\"" + text + "\"");
	}

	private static AttributeValue list(String... items) {
		return new StringListValue(items);
	}

	/** A model of two gains and a scope, the gains named with the prefix; the contributor joins the first to the scope. */
	private SimulinkModel model(String name, String prefix, boolean withLine) throws ParseException {
		List<Object> system = new ArrayList<>(List.of(
				section("Model/System/Block", "BlockType", word("Gain"), "Name", text(prefix + "A"), "Ports", list("1,", "1")),
				section("Model/System/Block", "BlockType", word("Gain"), "Name", text(prefix + "B")),
				section("Model/System/Block", "BlockType", word("Scope"), "Name", text(prefix + "S")),
				section("Model/System/Annotation", "Name", text("note"), "Position", list("10,", "20,", "60,", "40"))));
		if (withLine)
			system.add(section("Model/System/Line", "SrcBlock", text(prefix + "A"), "SrcPort", word("1"), "DstBlock", text(prefix + "S"),
					"DstPort", word("2"), "LineWidth", word("2")));
		SimulinkModel model = (SimulinkModel) section("Model", "Name", text(name), section("Model/System", system.toArray()));
		model.systemNode.setModelForest(new Session(StandardCharsets.UTF_8));
		return model;
	}

	private List<Block> blocks(SimulinkModel model) {
		return model.systemNode.getCharts();
	}

	private ModelWorkspace workspace(SimulinkModel contrib, SimulinkModel target) {
		return new ModelWorkspace(contrib, target, new MatlabVersion(9, 14));
	}

	@Test
	void copyLineAddsItBetweenThePairedTargetBlocksAndRecordsMappingAndUndo() throws Exception {
		SimulinkModel contrib = model("contrib", "c", true);
		SimulinkModel target = model("target", "t", false);
		for (int i = 0; i < 3; i++)
			ProductInfo.getInstance().getModelIndex().put(blocks(contrib).get(i), blocks(target).get(i));
		Line line = (Line) contrib.systemNode.getLinks().get(0);
		HashMap ctMapping = new HashMap();

		CopyLineAction action = new CopyLineAction(workspace(contrib, target), dir, dir, line, contrib.systemNode);
		action.execute(ctMapping, engine, ExecutionKind.FIRST_TIME_EXECUTION);

		assertEquals(ExecutionStatus.EXECUTED_OK, action.getResult().getStatus(), action.getResult().getErrors().toString());
		List<String> log = log();
		assertTrue(log.contains("[retValue, errorMsg] = sm_add_line('target', 'target/tA', '1', 'target/tS', '2');"), log.toString());
		assertTrue(log.contains("[retValue, errorMsg] = sm_set_line_params('target/tA', 1, 'LineWidth', '2');"), log.toString());
		assertTrue(log.contains("[retValue, errorMsg, layoutMsg] = sm_merge_line_layout('target/tA', '1', 'contrib/cA', 1);"), log.toString());
		PortReference tA = MatlabArrays.blockRef(target, blocks(target).get(0));
		PortReference tS = MatlabArrays.blockRef(target, blocks(target).get(2));
		assertEquals(new LineKey(tA, "1", tS, "2"), ctMapping.get(action.getSourceKey()));

		UndoManager undo = ProductInfo.getInstance().getUndoManager();
		assertTrue(undo.canUndo());
		undo.undo();
		assertEquals("delete_line('target', 'tA/1', 'tS/2');", log().get(log().size() - 1));
		assertTrue(ctMapping.isEmpty());
	}

	@Test
	void copyLineWithoutATargetCounterpartIsAnErrorAndSendsNothing() throws Exception {
		SimulinkModel contrib = model("contrib", "c", true);
		SimulinkModel target = model("target", "t", false);
		ProductInfo.getInstance().getModelIndex().put(blocks(contrib).get(0), blocks(target).get(0));
		int before = log().size();

		CopyLineAction action = new CopyLineAction(workspace(contrib, target), dir, dir,
				(Line) contrib.systemNode.getLinks().get(0), contrib.systemNode);
		action.execute(new HashMap(), engine, ExecutionKind.FIRST_TIME_EXECUTION);

		assertEquals(ExecutionStatus.EXECUTED_WITH_ERROR, action.getResult().getStatus());
		assertEquals("Could not find corresponding destination block in target model. Contributor block: cS",
				action.getResult().getErrors().get(0).getMessage());
		assertEquals(before, log().size());
	}

	@Test
	void deleteBlockKeepsACopyForUndoThenDeletesItInTwoPhases() throws Exception {
		SimulinkModel target = model("target", "t", false);
		DeleteBlockAction action = new DeleteBlockAction(workspace(target, target), dir, dir, blocks(target).get(1));

		action.execute(new HashMap(), engine, ExecutionKind.FIRST_TIME_EXECUTION);

		assertEquals(ExecutionStatus.EXECUTED_OK, action.getResult().getStatus());
		List<String> log = log();
		int copy = log.indexOf("add_block('target/tB', 'sm_temp_model/block_1');");
		assertTrue(copy > 0, log.toString());
		assertTrue(log.indexOf("[retValue, errorMsg] = sm_delete_block('target/tB', true);") > copy, log.toString());
		ProductInfo.getInstance().getUndoManager().undo();
		assertEquals("add_block('sm_temp_model/block_1', 'target/tB');", log().get(log().size() - 1));
	}

	@Test
	void deleteAnnotationCapturesItThenDeletesIt() throws Exception {
		SimulinkModel target = model("target", "t", false);
		AnnotationElement note = (AnnotationElement) target.systemNode.getChildren().stream()
				.filter(AnnotationElement.class::isInstance).findFirst().get();
		DeleteAnnotationAction action = new DeleteAnnotationAction(workspace(target, target), dir, dir, note);

		action.execute(new HashMap(), engine, ExecutionKind.FIRST_TIME_EXECUTION);

		assertEquals(ExecutionStatus.EXECUTED_OK, action.getResult().getStatus(), action.getResult().getErrors().toString());
		List<String> log = log();
		int copy = log.indexOf("sm_annotation_1 = Simulink.Annotation('sm_temp_model/note');");
		assertTrue(copy > 0, log.toString());
		assertTrue(log.indexOf("[retValue, errorMsg] = sm_delete_annotation('target/note', 'target', [10, 20, 60, 40]);") > copy, log.toString());
		ProductInfo.getInstance().getUndoManager().undo();
		assertEquals("sm_restored.Position = [10, 20, 60, 40];", log().get(log().size() - 1));
	}

	@Test
	void aFailingHelperGivesTheActionsErrorAndNoUndoEdit() throws Exception {
		SimulinkModel gone = model("gone", "g", false);
		DeleteBlockAction action = new DeleteBlockAction(workspace(gone, gone), dir, dir, blocks(gone).get(0));

		action.execute(new HashMap(), engine, ExecutionKind.RE_EXECUTION);

		MergeResult result = action.getResult();
		assertEquals(ExecutionStatus.EXECUTED_WITH_ERROR, result.getStatus());
		MergeMessage error = result.getErrors().get(0);
		assertInstanceOf(DeleteMessage.class, error);
		assertEquals("'gone/gA'", error.getMessage());
		assertEquals("sm_delete_block: Invalid Simulink object name: 'gone/gA'.", error.getCause().getMessage());
		assertTrue(!ProductInfo.getInstance().getUndoManager().canUndo());
	}
}
