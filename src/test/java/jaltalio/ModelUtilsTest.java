/*
 * Drives ModelUtils against a MatlabEngine that writes each command it receives to the log file
 * named by the com.mathworks.engine.log system property, and asserts the exact command sequences.
 * setUp points that property and the only matlabPaths entry into the temp directory before
 * connecting. tearDown disconnects and resets the shared Preferences, which are process-wide and
 * would otherwise carry into later tests. Tests compare only the log lines written after logSize
 * is taken, so commands sent while connecting or loading are left out. Diff trees are assembled by
 * hand from elements built with ConfigNodeBuilder, pairing target, base and contributor elements
 * directly.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravik.module.util.PathUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens models, highlights their changes and breaks their links through the MATLAB stand-in, which logs the
 * commands it gets. The compared models are built through the model's own factories.
 */
class ModelUtilsTest {

	@TempDir
	Path tmp;

	private Path log;
	private File install;
	private MatlabEngine engine;
	private final AttributeValueFactory values = new AttributeValueFactory();
	/**
	 * A running counter used as each attribute's and section's position, so every element created
	 * in one test gets a distinct, increasing value.
	 */
	private int offset = 0;

	@BeforeEach
	void setUp() throws IOException {
		log = tmp.resolve("matlab.log");
		// Set before connect so the engine's commands land in this test's log; tearDown clears it.
		java.lang.System.setProperty("com.mathworks.engine.log", log.toString());
		install = Files.createDirectory(tmp.resolve("R2023a")).toFile();
		// The install directory only has to exist; it becomes the only entry of matlabPaths, which
		// the connection request then points at.
		Preferences.getInstance().matlabPaths.setValue(new String[] {install.getPath()});
		engine = MatlabConnection.connect(new ConnectionRequest(install));
	}

	@AfterEach
	void tearDown() {
		MatlabConnection.disconnect();
		java.lang.System.clearProperty("com.mathworks.engine.log");
		// Preferences is a singleton, so the values a test may change are reset here: no paths,
		// and hilite colours back on, the state the contributor test relies on.
		Preferences.getInstance().matlabPaths.setValue(new String[0]);
		Preferences.getInstance().hiliteColors.setValue(true);
	}

	private List<String> logFrom(int start) throws IOException {
		// The whole file is read again on each call; subList is a view of that fresh list from
		// start to the end.
		List<String> lines = Files.readAllLines(log);
		return lines.subList(start, lines.size());
	}

	private int logSize() throws IOException {
		return Files.readAllLines(log).size();
	}

	/** A section: its path, then its attributes as name/text pairs, then its built children. */
	private BlockElement section(String path, Object... items) throws ParseException {
		// The path is split on '/', so the last segment names the section and the whole array is
		// its context, as Model/System/Block gives Block.
		String[] p = path.split("/");
		List attrs = new ArrayList();
		List children = new ArrayList();
		// Items alternate names and texts, but a BlockElement is taken as a child; a name takes
		// the next item as its text through ++i, so "Name", "m", child gives one attribute Name
		// with text m and one child.
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof BlockElement)
				children.add(items[i]);
			else
				attrs.add(values.createAttribute(ElementTreeTest.context(p), new NumericToken((String) items[i]),
						new ExpressionToken("\"" + items[++i] + "\""), offset++, 1, 1));
		}
		// The section itself takes an offset after its attributes', and its child count is passed
		// along with the list.
		return new ConfigNodeBuilder(p[p.length - 1], p, attrs, children, 1, offset++, children.size())
				.buildElement();
	}

	/** Keeps the progress messages. */
	private final List<String> messages = new ArrayList<>();
	/**
	 * Only messages are recorded; the step, progress and total callbacks ignore their values.
	 */
	private final LicenseListener progress = new LicenseListener() {
		public void onMessage(String msg) {
			messages.add(msg);
		}

		public void onStep(double prog) {
		}

		public void onProgress(double prog) {
		}

		public void onTotal(double prog) {
		}

		public boolean isDone() {
			return false;
		}
	};

	/** Answers every prompt with the result, noting the action asked about. */
	private static SystemPromptHandler answer(PromptResult result, List<Object> asked) {
		// Every call appends the action and returns the same result, so asked records how often,
		// and for which action, the user would have been prompted.
		return new SystemPromptHandler() {
			@Override
			public PromptResult prompt(SystemAction action, Object model) {
				asked.add(action);
				return result;
			}
		};
	}

	/** Model m: gain G (with the given gain) and subsystem Sub holding the given blocks. */
	private SimulinkModel model(String gain, BlockElement... inSub) throws ParseException {
		// Sub's section starts with its Name attribute, followed by the extra blocks as children.
		List<Object> sub = new ArrayList<>(Arrays.asList("Name", "Sub"));
		sub.addAll(Arrays.asList(inSub));
		// Both the model and its system are named m, so block paths come out as m/G and m/Sub/K.
		return (SimulinkModel) section("Model", "Name", "m",
				section("Model/System", "Name", "m",
						section("Model/System/Block", "BlockType", "Gain", "Name", "G", "Gain", gain),
						section("Model/System/Block", "BlockType", "SubSystem", "Name", "Sub",
								section("Model/System/Block/System", sub.toArray()))));
	}

	/** The first element of the name below the parent, depth first. */
	private static BlockElement child(BlockElement parent, String name) {
		// A child is searched, with all its descendants, before its later siblings, so the first
		// match in document order wins; matching is on describe().
		for (BlockElement c : parent.getChildren()) {
			BlockElement found = name.equals(c.describe()) ? c : child(c, name);
			if (found != null)
				return found;
		}
		return null;
	}

	private static DiffTree node(BlockElement target, BlockElement base, BlockElement contrib, DiffTree... children) {
		// DiffNode takes target, base and contributor in that order; a null side is one without
		// the element, as base is for the added K.
		return new DiffTree(new DiffNode(target, base, contrib), Arrays.asList(children));
	}

	/**
	 * Base: G with gain 1, Sub empty. Target: G with gain 5, Sub holding the added K. The tree pairs G (with its
	 * changed gain), Sub and K.
	 */
	private DiffTree targetChanges() throws ParseException {
		SimulinkModel base = model("1");
		SimulinkModel target = model("5", section("Model/System/Block/System/Block", "BlockType", "Gain", "Name", "K"));
		BlockElement baseG = child(base, "G");
		BlockElement targetG = child(target, "G");
		// G exists on target and base, and its only child is a three-way entry pairing the Gain
		// attributes 5 and 1, which makes G a changed block.
		DiffTree g = node(targetG, baseG, null);
		g.getModel().setChildren(new ArrayList<>(List.of(new ThreeWayEntry(targetG.getAttribute("Gain"),
				baseG.getAttribute("Gain"), null))));
		BlockElement targetSub = child(target, "Sub");
		// K exists only on the target, so it counts as added.
		DiffTree k = node(child(targetSub, "K"), null, null);
		// The root pairs the two models; Sub is paired with no changes of its own but holds K.
		return node(target, base, null, g, node(targetSub, child(base, "Sub"), null, k));
	}

	@Test
	void openAndHighlightLoadsOpensAndColoursTheSidesChanges() throws IOException, ParseException {
		// Only the file name matters to the commands below, which all address system m.
		File file = Files.writeString(tmp.resolve("m.mdl"), "Model {\n}\n").toFile();
		DiffTree tree = targetChanges();
		// Lines already logged, such as those from connect, are skipped.
		int start = logSize();

		ModelUtils.openAndHighlight(engine, file, new HiliteRequest(tree, ChangeSide.Target, false), progress);

		// The file's directory is added to the path before load_system, so the model can be found
		// by name.
		String dir = PathUtils.pathOf(tmp.toFile());
		// Expected order: check whether m is loaded, add the directory, load and open it, read the
		// path, check the flag variable, set both hilite colour schemes and the flag, hilite each
		// changed element in tree order (G, then K before its parent Sub), close the open
		// subsystems, and close and reopen the root.
		assertEquals(List.of(
				"sm_answer = bdIsLoaded('m');",
				"addpath('" + dir + "');",
				"load_system('m');",
				"open_system('m');",
				"sm_answer = path;",
				"sm_answer = exist('simmerge_hiliting_colors_set', 'var');",
				"set_param(0, 'HiliteAncestorsData', struct('HiliteType', 'user1', 'ForegroundColor', 'black', 'BackgroundColor', 'yellow'));",
				"set_param(0, 'HiliteAncestorsData', struct('HiliteType', 'user2', 'ForegroundColor', 'black', 'BackgroundColor', 'lightBlue'));",
				"simmerge_hiliting_colors_set = true;",
				"hilite_system('m/G', 'user1');",
				"hilite_system('m/Sub/K', 'user1');",
				"hilite_system('m/Sub', 'user1');",
				"ss = find_system('m', 'LookUnderMasks', 'all', 'BlockType', 'SubSystem', 'Open', 'on'); for k=1:numel(ss), set_param(ss{k}, 'Open', 'off'); end",
				"set_param('m', 'Open', 'off');",
				"set_param('m', 'Open', 'on');"), logFrom(start));
		assertTrue(engine.getOpenSystems().containsKey("m"));
		// The one progress message names the file.
		assertEquals(List.of("Highlighting the changes in m.mdl"), messages);
	}

	@Test
	void marksForTheContributorDependOnTheContributorsModel() throws IOException, ParseException {
		SimulinkModel base = model("1");
		SimulinkModel contrib = model("7");
		BlockElement baseG = child(base, "G");
		BlockElement contribG = child(contrib, "G");
		// G exists only on base and contributor here; the target side is null because the marks go
		// to the contributor.
		DiffTree g = node(null, baseG, contribG);
		g.getModel().setChildren(new ArrayList<>(List.of(new ThreeWayEntry(null, baseG.getAttribute("Gain"),
				contribG.getAttribute("Gain")))));
		File file = tmp.resolve("m.mdl").toFile();
		// Loading m first makes bdIsLoaded true, so only the bdIsLoaded check and the set_param
		// for the mark are logged.
		engine.loadSystem("m");
		int start = logSize();

		// Colours are on, so marks go only on a contributor model without model information.
		ModelUtils.highlightWithMarks(file, new HiliteRequest(node(null, child(base, "m"), contrib, g), ChangeSide.Contributor, false),
				engine, progress);

		// With colours on, the changed G is marked by setting its AttributesFormatString to
		// 'changed', and nothing is hilited.
		assertEquals(List.of("sm_answer = bdIsLoaded('m');",
				"set_param('m/G', 'AttributesFormatString', 'changed');"), logFrom(start));
	}

	@Test
	void objectPathWalksUpToTheRoot() {
		// MATLAB objects as a child-to-parent chain: a state in chart c of machine m.
		Map<String, String[]> objects = new HashMap<>();
		// Each id maps to its class, its name and its parent's id; the root has an empty name and
		// no parent.
		objects.put("st", new String[] {"Stateflow.State", "A", "ch"});
		objects.put("ch", new String[] {"Stateflow.Chart", "c", "mc"});
		objects.put("mc", new String[] {"Stateflow.Machine", "m", "rt"});
		objects.put("rt", new String[] {"Simulink.Root", "", null});
		Map<String, String> vars = new HashMap<>();
		MatlabEngine objectsEngine = new MatlabEngine(null) {
			@Override
			public void assign(String name, String expression) {
				// An expression is a variable or id, optionally with a method after a dot:
				// getParent yields the parent id and any other method the name; the result is
				// stored under the assigned variable.
				String[] parts = expression.split("\\.");
				String object = vars.getOrDefault(parts[0], parts[0]);
				vars.put(name, parts.length == 1 ? object
						: parts[1].equals("getParent") ? objects.get(object)[2] : objects.get(object)[1]);
			}

			@Override
			public String evalVariable(String name) {
				// Answers with the class of the object the variable holds.
				return objects.get(vars.get(name))[0];
			}

			@Override
			public String getVariable(String name) {
				return vars.get(name);
			}
		};

		// The timeout fails the test instead of letting it hang if the walk up never reaches the
		// root.
		ObjectPath path = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> ModelUtils.getObjectPath(objectsEngine, "st"));

		// Segments run from the top down, machine m, chart c, state A; the root with its empty
		// name is not among them.
		assertEquals(List.of("m", "c", "A"), Arrays.asList(path.getSegments()));
	}

	@Test
	void promptSaveSystemSavesOnlyOnYes() throws IOException {
		// The model is opened and set dirty, so saving it is something to ask about.
		engine.openModel("m", -1, 0);
		engine.setParam("'m'", "Dirty", "'on'");
		List<Object> asked = new ArrayList<>();

		// NO leaves the model dirty, while YES saves it.
		assertSame(PromptResult.NO, ModelUtils.promptSaveSystem(engine, answer(PromptResult.NO, asked), "m", false));
		assertTrue(engine.isDirty("m"));

		assertSame(PromptResult.YES, ModelUtils.promptSaveSystem(engine, answer(PromptResult.YES, asked), "m", false));
		assertFalse(engine.isDirty("m"));
		// A clean model is not asked about.
		assertEquals(null, ModelUtils.promptSaveSystem(engine, answer(PromptResult.YES, asked), "m", false));
		assertEquals(List.of(SystemAction.SAVE_SYSTEM, SystemAction.SAVE_SYSTEM), asked);
	}

	@Test
	void linkBreakJobBreaksLinksIntoCopies() throws IOException {
		File original = Files.writeString(tmp.resolve("m.mdl"), "Model {\n  Name \"m\"\n}\n").toFile();
		File copy = tmp.resolve("m_nolinks.mdl").toFile();
		// The four file arrays are parallel, one entry per model: the original twice, the copy to
		// write and null.
		LinkBreakJob job = new LinkBreakJob(new ConnectionRequest(install), new File[] {original},
				new File[] {original}, new File[] {copy}, new File[] {null}, false);
		job.run();

		assertTrue(job.isSuccessful());
		assertTrue(copy.isFile());
		String dir = PathUtils.pathOf(tmp.toFile());
		// Only the last three log lines are compared: setting the save directory, calling
		// sm_break_links with the original, the copy and the directory, and reading its result.
		assertEquals(List.of("sd_save_model_dir('" + dir + "')",
				"[retValue, errorMsg] = sm_break_links('" + PathUtils.pathOf(original) + "', '" + PathUtils.pathOf(copy)
						+ "', '" + dir + "', '', false, '');",
				"sm_answer = retValue == 1;"), logFrom(logSize() - 3));
	}

	@Test
	void breakLinksFailureNamesTheOriginalModel() {
		File original = tmp.resolve("orig.mdl").toFile();

		// The source given is missing, yet the exception must name the original file that came
		// first.
		BreakLinksException e = assertThrows(BreakLinksException.class, () -> ModelUtils.breakLinks(engine, original,
				tmp.resolve("missing.mdl").toFile(), tmp.resolve("out.mdl").toFile(), null, true, null));

		assertEquals(original, e.getFile());
		// A failed break leaves no output file behind.
		assertFalse(tmp.resolve("out.mdl").toFile().exists());
	}
}
