/*
 * Builds model trees in memory the way the parser would, section by section with children built
 * first, and checks what the built objects answer: attribute fallback to defaults, lines split at
 * branches and joined to their blocks, Stateflow ids resolved to states and transitions, masks,
 * configuration-set references, how values are typed from their text, and the session's id
 * counter. A shared offset counter gives each attribute and section its own position.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Builds small model trees through the model's own factories (AttributeValueFactory for the values,
 * ConfigNodeBuilder for the sections, children first) and checks what the tree answers.
 */
class ElementTreeTest {
	/**
	 * One factory for every attribute, so each test's values pass through the same code the parser
	 * uses.
	 */
	private final AttributeValueFactory values = new AttributeValueFactory();
	/**
	 * Incremented for each attribute and each section built, so every one gets a distinct
	 * position; JUnit makes a new instance per test, so it restarts at 0.
	 */
	private int offset = 0;

	/** A section: its path, then its attributes as key/value tokens, then its built children. */
	private BlockElement section(String path, Object... items) throws ParseException {
		// The path's last segment becomes the section's name and the whole array its path, so
		// "Model/System/Block" gives the name Block.
		String[] p = path.split("/");
		List attrs = new ArrayList();
		List children = new ArrayList();
		// A BlockElement item is a child; any other item is an attribute name whose value is the
		// next item, which ++i consumes, so names and values must come in pairs or the index runs
		// past the end.
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof BlockElement) {
				children.add(items[i]);
			} else {
				attrs.add(values.createAttribute(context(p), new NumericToken((String) items[i]), (AttributeValue) items[++i], offset++, 1, 1));
			}
		}
		// The builder gets the children and their count; the section takes the next offset after
		// its own attributes.
		return new ConfigNodeBuilder(p[p.length - 1], p, attrs, children, 1, offset++, children.size()).buildElement();
	}

	/** An element context at the path, as the factories need for their messages. */
	static ElementContext context(String[] path) {
		// Only getPathSegments and getSectionCount answer anything; the rest do nothing, and build
		// returns null since the tests build through ConfigNodeBuilder instead.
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

			public int getSectionCount() {
				return 1;
			}

			public String[] getPathSegments() {
				return path;
			}
		};
	}

	/**
	 * A bare token, as the file writes numbers and enumeration words.
	 */
	private static AttributeValue word(String text) {
		return new NumericToken(text);
	}

	/**
	 * A quoted string token; the quotes are part of its text.
	 */
	private static AttributeValue text(String text) {
		return new ExpressionToken("\"" + text + "\"");
	}

	/**
	 * Tokens as the file splits them, separators included, such as "20," or "0;".
	 */
	private static AttributeValue list(String... items) {
		return new StringListValue(items);
	}

	@Test
	void blockAttributesFallBackToTheDefaultsOfTheirTypeThenToTheBlockDefaults() throws ParseException {
		// G sets its own Gain, H relies on the Gain default for its type, and the Scope type has
		// no parameter default.
		SimulinkModel model = (SimulinkModel) section("Model", "Name", text("m"),
				section("Model/BlockDefaults", "ForegroundColor", text("black")),
				section("Model/BlockParameterDefaults",
						section("Model/BlockParameterDefaults/Block", "BlockType", word("Gain"), "Gain", text("1"))),
				section("Model/System",
						section("Model/System/Block", "BlockType", word("Gain"), "Name", text("G"), "Gain", text("5")),
						section("Model/System/Block", "BlockType", word("Gain"), "Name", text("H")),
						section("Model/System/Block", "BlockType", word("Scope"), "Name", text("S"))));
		List<Block> blocks = model.systemNode.getBlocks();
		Block g = blocks.get(0), h = blocks.get(1), scope = blocks.get(2);

		assertEquals("5", g.findAttribute("Gain").getValue().asString());
		// getAttribute sees only the block's own attributes; findAttribute falls back to the type
		// default, handed back wrapped in a ParamWrapper, and then to BlockDefaults, which both H
		// and the Scope reach for ForegroundColor.
		assertNull(h.getAttribute("Gain"));
		ConfigParam inherited = h.findAttribute("Gain");
		assertInstanceOf(ParamWrapper.class, inherited);
		assertEquals("1", inherited.getValue().asString());
		assertEquals("black", h.findAttribute("ForegroundColor").getValue().asString());
		assertEquals("black", scope.findAttribute("ForegroundColor").getValue().asString());
		assertNull(scope.findAttribute("Gain"));
		assertEquals("m", model.getName());
		assertEquals("Gain", h.getBlockType());
	}

	@Test
	void aLineWithBranchesBecomesOneLinePerBranchJoinedToItsBlocks() throws ParseException {
		// One Line with the source G out 1 and two branches, to S1 in 1 with Points and to S2 in
		// 2.
		System system = (System) section("System",
				section("System/Block", "BlockType", word("Gain"), "Name", text("G")),
				section("System/Block", "BlockType", word("Scope"), "Name", text("S1")),
				section("System/Block", "BlockType", word("Scope"), "Name", text("S2")),
				section("System/Line", "Src", text("G#out:1"),
						section("System/Line/Branch", "Dst", text("S1#in:1"), "Points", list("0,", "10")),
						section("System/Line/Branch", "Dst", text("S2#in:2"))));
		List<Block> blocks = system.getBlocks();
		List<Line> lines = system.getLines();

		assertEquals(2, lines.size());
		for (int i = 0; i < 2; i++) {
			Line line = lines.get(i);
			assertSame(blocks.get(0), line.getSrcBlockObject());
			assertSame(blocks.get(i + 1), line.getDstBlockObject());
			// Each branch line takes the shared source port 1 and its own destination port, 1 then
			// 2, and the branch's Points is not kept on the line.
			assertEquals(1, ((NumberValue) line.getSrcPortAttr().getValue()).value);
			assertEquals(i + 1, ((NumberValue) line.getDstPortAttr().getValue()).value);
			assertNull(line.getAttribute("Points"));
			assertSame(system, line.getParent());
		}
		assertEquals("G:1 --> S2:2", lines.get(1).describe());
		// G is noted on both lines, S2 on one.
		assertEquals(2, blocks.get(0).getNotes().size());
		assertEquals(1, blocks.get(2).getNotes().size());
	}

	@Test
	void aLineToABlockThatIsNotThereKeepsOneIncomingAssociation() throws ParseException {
		System system = (System) section("System",
				section("System/Block", "BlockType", word("Gain"), "Name", text("G")),
				section("System/Line", "SrcBlock", text("Gone"), "SrcPort", word("1"), "DstBlock", text("G"), "DstPort", word("1")));
		Line line = (Line) system.getLines().get(0);

		assertNull(line.getSrcBlockObject());
		assertSame(system.getBlocks().get(0), line.getDstBlockObject());
		// The source block Gone is missing, so its end resolves to null and describe leaves the
		// name empty before the port.
		assertEquals(":1 --> G:1", line.describe());
	}

	@Test
	void aChartsStatesAndTransitionsAreResolvedToTheirObjects() throws ParseException {
		StateflowRoot root = (StateflowRoot) section("Stateflow",
				section("Stateflow/machine", "id", word("1"), "name", text("m")),
				section("Stateflow/chart", "id", word("2"), "name", text("c"), "machine", word("1"), "treeNode", list("0", "3", "0", "0")),
				section("Stateflow/state", "id", word("3"), "labelString", text("A"), "type", word("OR_STATE"), "treeNode", list("2", "0", "0", "4")),
				section("Stateflow/state", "id", word("4"), "labelString", text("B"), "type", word("OR_STATE"), "treeNode", list("2", "0", "3", "0")),
				section("Stateflow/junction", "id", word("6"), "type", word("CONNECTIVE_JUNCTION"), "linkNode", list("3", "0", "0")),
				section("Stateflow/transition", "id", word("5"), "labelString", text("e"), "linkNode", list("2", "0", "0"),
						section("Stateflow/transition/src", "id", word("3")),
						section("Stateflow/transition/dst", "id", word("4"))),
				section("Stateflow/instance", "id", word("7"), "machine", word("1"), "chart", word("2")),
				section("Stateflow/target", "id", word("8"), "name", text("sfun"), "linkNode", list("1", "0", "0")),
				section("Stateflow/data", "id", word("9"), "name", text("k"), "scope", word("CONSTANT_DATA"), "linkNode", list("1", "0", "0")));
		// The transition's src and dst ids 3 and 4 resolve to states A and B, the junction whose
		// linkNode starts with 3 is found among A's junctions, and the chart's machine attribute
		// points at the machine section with id 1.
		ModelInfo info = new ModelInfo(root);
		Chart chart = info.getStateflowCharts().iterator().next();
		List states = new ArrayList(chart.getStates());
		State a = (State) states.get(0);
		Transition t = (Transition) chart.getTransitions().iterator().next();

		assertEquals(Arrays.asList("A", "B"), Arrays.asList(a.getName(), ((State) states.get(1)).getName()));
		assertInstanceOf(ChartState.class, a);
		assertSame(a, t.getSource());
		assertSame(states.get(1), t.getDestination());
		assertEquals("A --> B", t.describe());
		assertSame(chart, a.getParent());
		assertSame(chart, a.getRoot());
		assertInstanceOf(ConnectiveJunction.class, a.getJunctions().iterator().next());
		assertSame(info.rootNode, ((ChartObjectValue) chart.getAttribute("machine").getValue()).getTarget());
		// The data k is found on the machine and the target sfun in the data container, both
		// linked with 1 first in linkNode.
		assertEquals("k", info.rootNode.getData().iterator().next().getName());
		assertEquals("sfun", info.getDataContainer().getItems().iterator().next().getName());
		// The root's children come in the order machine, chart, then the first item ModelInfo
		// lists.
		assertEquals(Arrays.asList(info.rootNode, chart, info.getItems().iterator().next()), new ArrayList(root.getChildren()));
		assertTrue(chart.getChildren().contains(chart.getRootInfo()));
	}

	@Test
	void aTransitionDrawnIntoASubchartStaysInTheContainerOfItsFirstWireAndItsWiresLeaveTheirs() throws ParseException {
		// Transition 10 is the whole line from A into B inside the subchart S; its wires 11, from
		// A to S, and 12, from S to B, are SUB transitions, and 12 is linked under S.
		StateflowRoot root = (StateflowRoot) section("Stateflow",
				section("Stateflow/chart", "id", word("2"), "name", text("c")),
				section("Stateflow/state", "id", word("3"), "labelString", text("A"), "type", word("OR_STATE"), "treeNode", list("2", "0", "0", "4")),
				section("Stateflow/state", "id", word("4"), "labelString", text("S"), "type", word("OR_STATE"), "treeNode", list("2", "5", "3", "0")),
				section("Stateflow/state", "id", word("5"), "labelString", text("B"), "type", word("OR_STATE"), "treeNode", list("4", "0", "0", "0")),
				section("Stateflow/transition", "id", word("10"), "type", word("SUPER"), "firstSubWire", word("11"), "linkNode", list("2", "0", "0"),
						section("Stateflow/transition/src", "id", word("3")), section("Stateflow/transition/dst", "id", word("5"))),
				section("Stateflow/transition", "id", word("11"), "type", word("SUB"), "subLink", list("10", "0", "12"), "linkNode", list("2", "0", "0"),
						section("Stateflow/transition/src", "id", word("3")), section("Stateflow/transition/dst", "id", word("4"))),
				section("Stateflow/transition", "id", word("12"), "type", word("SUB"), "subLink", list("10", "11", "0"), "linkNode", list("4", "0", "0"),
						section("Stateflow/transition/src", "id", word("4")), section("Stateflow/transition/dst", "id", word("5"))));
		Chart chart = new ModelInfo(root).getStateflowCharts().iterator().next();
		LabeledTransition main = (LabeledTransition) chart.getTransitions().iterator().next();
		State subchart = (State) new ArrayList(chart.getStates()).get(1);

		// The chart holds only the super transition and S holds none, because the wires belong to
		// the super transition rather than to a container.
		assertEquals(1, chart.getTransitions().size());
		assertTrue(subchart.getTransitions().isEmpty());
		assertEquals(2, main.getSubTransitions().size());
		assertSame(main.getSubTransitions().get(0), main.getMainTransition());
		// The first wire is the main transition; the super transition itself is not one, and it
		// still describes itself by its outer ends A and B.
		assertEquals(Arrays.asList(false, true), Arrays.asList(main.isMainTransition(), main.getMainTransition().isMainTransition()));
		assertSame(chart, main.getContainer());
		assertEquals("A --> B", main.describe());
	}

	@Test
	void aMaskKeepsItsParametersWithTheirTypeOptions() throws ParseException {
		// A subsystem whose mask object holds one parameter, gain, of type popup, with a two-cell
		// TypeOptions array.
		Block block = (Block) section("System/Block", "BlockType", word("SubSystem"), "Name", text("S"),
				section("System/Block/Object", "$PropName", text("MaskObject"), "$ClassName", text("Simulink.Mask"), "$ObjectID", word("3"),
						section("System/Block/Object/Object", "$PropName", text("Parameters"), "$ClassName", text("Simulink.MaskParameter"),
								"$ObjectID", word("4"), "Name", text("gain"), "Type", text("popup"),
								section("System/Block/Object/Object/Array", "Type", text("Cell"), "Dimension", word("2"), "PropName", text("TypeOptions"),
										"Cell", text("a"), "Cell", text("b")))));
		List parameters = block.getMask().getParameterList();
		MaskParameter gain = (MaskParameter) parameters.get(0);
		TypeOptions options = (TypeOptions) gain.getTypeOptions().get();

		assertEquals(1, parameters.size());
		assertEquals("gain", gain.getNameAttribute().getValue().asString());
		// The parameter's $ObjectID is consumed and not kept as an attribute; the two cells become
		// attributes named Option with the values a and b.
		assertNull(gain.getAttribute("$ObjectID"));
		assertEquals(Arrays.asList("a", "b"), Arrays.asList(options.getAttributes().getSortedCopy().stream().map(p -> p.getValue().asString()).toArray()));
		assertEquals("Option", options.getAttributes().getSortedCopy().get(0).getName());
	}

	@Test
	void theActiveConfigurationSetIsResolvedToTheSetItNames() throws ParseException {
		SimulinkModel model = (SimulinkModel) section("Model", "Name", text("m"),
				section("Model/Array", "Type", text("Handle"), "Dimension", word("1"), "PropName", text("ConfigurationSets"),
						section("Model/Array/Object", "$PropName", text("ConfigurationSets"), "$ObjectID", word("1"), "$ClassName", text("Simulink.ConfigSet"), "Name", text("Configuration"))),
				section("Model/Object", "$PropName", text("ActiveConfigurationSet"), "$ObjectID", word("1"), "$ClassName", text("Simulink.ConfigSet")));
		// The model's configuration list holds the set from the ConfigurationSets array; apply
		// gets a map from its id to the set, and the ActiveConfigurationSet object's $ObjectID
		// then refers to that set.
		ConfigSet set = (ConfigSet) model.configList.getChildren().iterator().next();
		model.apply(java.util.Collections.singletonMap(set.getObjectId(), set));

		ConfigParam reference = ((BlockElement) model.configApplier).getAttribute("$ObjectID");
		assertSame(set, ((ObjectRefValue) reference.getValue()).getTarget());
		assertEquals("Configuration", set.getNameNode().getValue().asString());
		// Without an $ObjectID an active set has nothing to look up, and apply fails with
		// ParseException.
		assertThrows(ParseException.class, () -> ((ConfigApplier) section("Model/Object", "$PropName", text("ActiveConfigurationSet"),
				"$ClassName", text("Simulink.ConfigSet"))).apply(java.util.Collections.emptyMap()));
	}

	@Test
	void stateflowSectionsWithAMissingOrUnknownTypeAreRefused() {
		// A state needs a type, and a transition or junction with a type it does not know is
		// refused when built.
		assertThrows(ParseException.class, () -> section("Stateflow/state", "id", word("3")));
		assertThrows(ParseException.class, () -> section("Stateflow/transition", "type", word("SIDEWAYS")));
		assertThrows(ParseException.class, () -> section("Stateflow/junction", "type", word("ODD_JUNCTION")));
	}

	@Test
	void valuesTakeTheirClassFromTheirText() {
		String[] path = { "Block" };
		// The attribute name and token shape choose the class: Position with four numbers gives an
		// int array, while lower-case position gives an IntersectionPoint printed with spaces.
		assertInstanceOf(IntArrayValue.class, values.createAttribute(context(path), word("Position"), list("20,", "43,", "50,", "57"), 0, 1, 1).getValue());
		SfPosition position = values.createAttribute(context(path), word("position"), list("30", "30", "90", "60"), 0, 1, 1).getValue();
		assertInstanceOf(IntersectionPoint.class, position);
		assertEquals("[30 30 90 60]", position.asString());
		// In Points a comma ends an x and a semicolon ends a point, so the tokens 20, 0; 0, 10
		// give the points (20, 0) and (0, 10).
		SfPosition points = values.createAttribute(context(path), word("Points"), list("20,", "0;", "0,", "10"), 0, 1, 1).getValue();
		assertEquals("[20, 0; 0, 10]", points.asString());
		// a y with no x before it takes x 0
		points = values.createAttribute(context(path), word("Points"), list("5;", "20,", "10"), 0, 1, 1).getValue();
		assertEquals("[0, 5; 20, 10]", points.asString());
		// 7.4 is a number, while on and -x stay strings; a quoted name loses its outer quotes and
		// its escapes, leaving a "b".
		assertInstanceOf(NumberValue.class, values.createAttribute(context(path), word("Version"), word("7.4"), 0, 1, 1).getValue());
		assertInstanceOf(StringValue.class, values.createAttribute(context(path), word("Open"), word("on"), 0, 1, 1).getValue());
		assertInstanceOf(StringValue.class, values.createAttribute(context(path), word("X"), word("-x"), 0, 1, 1).getValue());
		assertEquals("a \"b\"", values.createAttribute(context(path), word("Name"), new ExpressionToken("\"a \\\"b\\\"\""), 0, 1, 1).getValue().asString());
	}

	@Test
	void sectionsWithoutAttributesDoNotShareTheirList() throws ParseException {
		BlockElement first = section("System/Block");
		BlockElement second = section("System/Block");
		// Adding an attribute to the first section must leave the second without it.
		first.getAttributes().add(new NamedParam("Name", ExpressionValue.of("x"), 0));

		assertNull(second.getAttribute("Name"));
	}

	@Test
	void clearingTheSessionRestartsTheIdsOfConfigurationSetsWithoutOne() throws ParseException {
		// Clearing first keeps ids made by earlier tests from shifting the count.
		Session.clear();
		int first = ((SimulinkObject) section("ConfigSet/Object", "$ClassName", text("Simulink.ConfigSet"))).getObjectId();
		// A set without an $ObjectID gets an id from the session, and the next one gets a lower
		// id; after another clear the first id is handed out again.
		assertTrue(((SimulinkObject) section("ConfigSet/Object", "$ClassName", text("Simulink.ConfigSet"))).getObjectId() < first);
		Session.clear();
		assertEquals(first, ((SimulinkObject) section("ConfigSet/Object", "$ClassName", text("Simulink.ConfigSet"))).getObjectId());
	}
}
