/*
 * Loads small model files through ModelLoader and checks the resulting Session: the parsed model
 * tree, the charset the text was read with, lines, chart states and transitions resolved to the
 * very objects they connect, the exceptions raised by bad files, and how the 'data' text of TL_
 * blocks is folded into a map. The helpers sample, load, text and names keep each assertion to one
 * line. packagedMdl rebuilds the zipped demo as one text file, so the first test can run the same
 * checks over three forms of the same model.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.ModelFile;

class ModelLoaderTest {

	/**
	 * JUnit gives each test a fresh directory here, so the files written by packagedMdl and the
	 * other tests never meet between tests.
	 */
	@TempDir
	File dir;

	private static File sample(String name) {
		// The path is relative to the working directory, so the tests expect to run from the
		// project root where src/test/resources lives.
		return new File("src/test/resources/models/" + name);
	}

	private static Session load(File file) throws Exception {
		// Every test loads through this one call, which wraps the file in a ModelFile and passes
		// Model.NO_PROGRESS so no listener is needed.
		return ModelLoader.create().load(new ModelFile(file), Model.NO_PROGRESS);
	}

	private static String text(ConfigParam param) {
		// Values are compared as text, so a version such as 8.2 is checked as the string "8.2".
		return param.getValue().asText();
	}

	private static List<String> names(List<Block> blocks, String attribute) {
		// Texts are collected in block order, so the assertions on this list also check the order
		// in which the blocks were read.
		List<String> result = new ArrayList<>();
		for (Block block : blocks) {
			result.add(text(block.getAttribute(attribute)));
		}
		return result;
	}

	/** The demo package written as a packaged .mdl: a header, then each part between markers. */
	private File packagedMdl() throws Exception {
		// The header in front of the first marker carries the version; then each zip entry becomes
		// a part named by its path with a leading slash, its bytes decoded as UTF-8.
		StringBuilder sb = new StringBuilder("Model {\n  Version 8.2\n}\n__MWOPC_PACKAGE_BEGIN__ R2014a\n");
		try (ZipFile zip = new ZipFile(sample("demo.slx"))) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				sb.append("__MWOPC_PART_BEGIN__ /").append(entry.getName()).append('\n');
				sb.append(new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		File file = new File(dir, "demo.mdl");
		// The end marker is appended only after every part; writeString writes the builder as
		// UTF-8 by default.
		Files.writeString(file.toPath(), sb.append("__MWOPC_PACKAGE_END__\n"));
		return file;
	}

	@Test
	void loadsSubsystemBranchedLineAnnotationAndMaskFromTextPackageAndPackagedText() throws Exception {
		// The same assertions run over the plain text file, the zipped package and the packaged
		// text, so any difference between the three readers fails here.
		for (File file : new File[] {sample("demo.mdl"), sample("demo.slx"), packagedMdl()}) {
			Session session = load(file);
			SimulinkModel model = session.getModel();
			// The file name is the failure message, which tells which of the three forms failed.
			assertEquals("demo", model.getName(), file.getName());
			assertEquals("8.2", text(model.getVersion()));
			// The session reports the charset the text was decoded with; all three forms expect
			// UTF-8.
			assertEquals(StandardCharsets.UTF_8, session.getCharset());
			assertEquals("1", text(model.getGraphicalInterface().getAttribute("NumRootInports")));

			List<Block> blocks = model.systemNode.getBlocks();
			assertEquals(List.of("In1", "Sub", "Gain"), names(blocks, "Name"));
			assertEquals(List.of("Inport", "SubSystem", "Gain"), names(blocks, "BlockType"));
			Block in = blocks.get(0);
			Block sub = blocks.get(1);
			Block gain = blocks.get(2);
			assertEquals("black", text(gain.findAttribute("ForegroundColor")));

			// the branched line is one line per branch, each tied to its blocks
			List lines = model.systemNode.getLines();
			assertEquals(2, lines.size());
			// assertSame checks identity: each end of a line must be the very Block object in the
			// block list, not an equal copy.
			assertSame(in, ((Line) lines.get(0)).getSrcBlockObject());
			assertSame(sub, ((Line) lines.get(0)).getDstBlockObject());
			assertSame(in, ((Line) lines.get(1)).getSrcBlockObject());
			assertSame(gain, ((Line) lines.get(1)).getDstBlockObject());

			// The subsystem's own system is reached through getSubsystem, and its line resolves
			// against the inner blocks x and y rather than the outer ones.
			List<Block> inner = sub.getSubsystem().getBlocks();
			assertEquals(List.of("x", "y"), names(inner, "Name"));
			Line innerLine = (Line) sub.getSubsystem().getLines().get(0);
			assertSame(inner.get(0), innerLine.getSrcBlockObject());
			assertSame(inner.get(1), innerLine.getDstBlockObject());

			AnnotationElement note = (AnnotationElement) model.systemNode.getAnnotations().get(0);
			assertEquals("Note", note.getName());

			// The mask sits on the Gain block; its first parameter is k, with the prompt Factor.
			assertEquals("Scale", text(gain.getMask().getAttribute("Type")));
			MaskParameter k = (MaskParameter) gain.getMask().getParameterList().get(0);
			assertEquals("k", text(k.getNameAttribute()));
			assertEquals("Factor", text(k.getAttribute("Prompt")));
		}
	}

	@Test
	void loadsChartWithStatesAndTransitionTiedToItsBlock() throws Exception {
		SimulinkModel model = load(sample("chart.mdl")).getModel();
		// The chart comes from the model information's chart collection, and the first block of
		// the root system is the block expected to host it.
		Chart chart = model.modelInfo.getStateflowCharts().iterator().next();
		Block block = model.systemNode.getBlocks().get(0);
		// The link runs both ways: the chart's body is the block and the block's definition is the
		// chart, both as the same objects.
		assertSame(block, chart.getBody());
		assertSame(chart, block.getDefinition());

		// Copying into a list lets the states be picked by index; A must come before B.
		List<State> states = new ArrayList<>(chart.getStates());
		assertEquals(2, states.size());
		assertEquals("A", text(states.get(0).getLabelAttr()));
		assertEquals("B", text(states.get(1).getLabelAttr()));
		Transition go = (Transition) chart.getTransitions().iterator().next();
		assertEquals("go", text(go.getLabelAttribute()));
		// The transition's ends resolve to the state objects themselves, from A to B.
		assertSame(states.get(0), go.getSource());
		assertSame(states.get(1), go.getDestination());
	}

	@Test
	void badFilesGiveTheErrorsTheComparisonReports() throws Exception {
		// A file that does not exist raises FileNotFoundException directly, not wrapped in another
		// exception.
		assertThrows(java.io.FileNotFoundException.class, () -> load(new File(dir, "missing.mdl")));

		File broken = new File(dir, "broken.mdl");
		Files.writeString(broken.toPath(), "Model {\n  Version 8.2\n  Name \"broken\n}\n");
		ParseException e = assertThrows(ParseException.class, () -> load(broken));
		assertTrue(e.getMessage().startsWith("Line 3,"), e.getMessage());

		File unknown = new File(dir, "unknown.mdl");
		// An encoding name the JVM does not know raises EncodingException instead of the load
		// going on with some other charset.
		Files.writeString(unknown.toPath(), "Model {\n  SavedCharacterEncoding  \"no-such-charset\"\n}\n");
		assertThrows(EncodingException.class, () -> load(unknown));
	}

	@Test
	void readsTheCharsetTheFileNamesAfterSystemTextInAString() throws Exception {
		File file = new File(dir, "latin.mdl");
		// The file is written in ISO-8859-1 and names that charset only after a Description string
		// that itself contains "System {", so the loader must find the encoding line and not take
		// the quoted text as the start of the system section.
		Files.writeString(file.toPath(), "Model {\n  Name \"latin\"\n  Description \"a System {b}\"\n"
				+ "  SavedCharacterEncoding  \"ISO-8859-1\"\n  System {\n    Name \"latin\"\n    Block {\n"
				+ "      BlockType Gain\n      Name \"G\u00e4\"\n    }\n  }\n}\n", StandardCharsets.ISO_8859_1);
		Session session = load(file);
		assertEquals(StandardCharsets.ISO_8859_1, session.getCharset());
		// The block name holds a character that ISO-8859-1 stores as one byte that is not valid
		// UTF-8 on its own, so it reads back intact only when the named charset is used.
		assertEquals("G\u00e4", session.getModel().systemNode.getBlocks().get(0).getName());
	}

	@Test
	void aLoadedModelTakesItsFileNameAndItsTargetLinkDataBecomesNamedFields() throws Exception {
		File file = new File(dir, "tl.mdl");
		// Two Reference blocks: TLGain has data made of name/value pairs, Main has empty data.
		Files.writeString(file.toPath(), "Model {\n  Name \"old\"\n  Version 8.2\n  TLVersion \"3.1\"\n  System {\n"
				+ "    Name \"old\"\n    Block {\n      BlockType Reference\n      Name \"TLGain\"\n"
				+ "      SourceType \"TL_Gain\"\n      data \"{'output', 1, 'scale', 'x'}\"\n    }\n    Block {\n"
				+ "      BlockType Reference\n      Name \"Main\"\n      SourceType \"TL_MainDialog\"\n      data \"{}\"\n"
				+ "    }\n  }\n}\n");
		SimulinkModel model = load(file).getModel();
		// The name inside the file is old, but the model takes its name from the file, tl.mdl.
		assertEquals("tl", model.getName());
		// The model's TLVersion ends up as an entry of the map held by its TargetLink attribute.
		assertEquals("3.1", ((MapValue) model.getAttribute("TargetLink").getValue()).getEntries().get("TLVersion").asText());
		Block tlGain = model.systemNode.getBlocks().get(0);
		// The data attribute leaves the block and comes back parsed under TargetLink, so 'output',
		// 1, 'scale', 'x' becomes the entries output=1 and scale=x.
		assertEquals(null, tlGain.getAttribute("data"));
		TlValue data = (TlValue) ((MapValue) tlGain.getAttribute("TargetLink").getValue()).getEntries().get("data");
		assertEquals("1", data.getEntries().get("output").asText());
		assertEquals("x", data.getEntries().get("scale").asText());
		Block main = model.systemNode.getBlocks().get(1);
		// Main's empty data leaves the block with neither a data nor a TargetLink attribute.
		assertEquals(null, main.getAttribute("data"));
		assertEquals(null, main.getAttribute("TargetLink"));

		// before 8.0 the data is a mask value; one that is not name/value pairs stays as it is
		Files.writeString(file.toPath(), "Model {\n  Name \"tl\"\n  Version 7.9\n  TLVersion \"3.1\"\n  System {\n"
				+ "    Name \"tl\"\n    Block {\n      BlockType Gain\n      Name \"K\"\n      MaskType \"TL_Gain\"\n"
				+ "      MaskVariables \"data=@1;k=@2;\"\n      MaskValueString \"{'output'}|2\"\n    }\n  }\n}\n");
		// Writing to the same path replaces the file. MaskVariables ties data to the first
		// '|'-separated field, {'output'}, a name with no value after it, so MaskValueString is
		// expected verbatim and no TargetLink attribute is added.
		Block k = load(file).getModel().systemNode.getBlocks().get(0);
		assertEquals("{'output'}|2", text(k.getAttribute("MaskValueString")));
		assertEquals(null, k.getAttribute("TargetLink"));
	}
}
