package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.ComparisonMode;
import com.garravik.product.simmerge.MergeSession;

class DiffEngineTest {

	@TempDir
	File dir;

	private static String block(String type, String name, String x, String extra) {
		return "    Block {\n      BlockType " + type + "\n      Name \"" + name + "\"\n      Position [" + x + ", 40, " + x
				+ "5, 60]\n" + extra + "    }\n";
	}

	private static String line(String src, String dst) {
		return "    Line {\n      SrcBlock \"" + src + "\"\n      SrcPort 1\n      DstBlock \"" + dst + "\"\n      DstPort 1\n    }\n";
	}

	private File model(String name, String... parts) throws Exception {
		File file = new File(dir, name + ".mdl");
		Files.writeString(file.toPath(), "Model {\n  Name \"m\"\n  Version 8.2\n  System {\n    Name \"m\"\n"
				+ String.join("", parts) + "  }\n}\n");
		return file;
	}

	/** Runs the differ as ModelComparator.runDiff does without a monitor; one line per difference. */
	private List<String> diff(File base, File target, File contrib, String baseSub, String targetSub) {
		DiffRequest request = new DiffRequest(ComparisonMode.COMPARISON, base == null ? "" : base.getPath(),
				target.getPath(), contrib.getPath(), "", "", "", "", "", "", baseSub, targetSub);
		WorkspaceDiffer differ = new WorkspaceDiffer(new MergeSession(ComparisonMode.COMPARISON, request),
				new DiffOptions(OverrideMode.WHENONEOVERRIDES), ModelLoader.create(), request, null, false, null);
		differ.run();
		assertTrue(differ.isSuccessful());
		DiffResult result = differ.getDiffResult();
		result.sort();
		result.finish();
		List<String> lines = new ArrayList<>();
		for (DiffResult.Difference d : result.getDifferences()) {
			lines.add(d.toString());
		}
		return lines;
	}

	@Test
	void twoWayReportsAddedDeletedChangedAndReroutedOnceAndNothingForEqualModels() throws Exception {
		File target = model("target", block("Inport", "In1", "10", ""), block("Gain", "Gain1", "60", "      Gain \"2\"\n"),
				block("Outport", "Out1", "110", ""), block("Outport", "Out2", "160", ""),
				block("Constant", "Old", "210", ""), line("In1", "Gain1"), line("Gain1", "Out1"));
		File contrib = model("contrib", block("Inport", "In1", "10", ""), block("Gain", "Gain1", "60", "      Gain \"3\"\n"),
				block("Outport", "Out1", "110", ""), block("Outport", "Out2", "160", ""),
				block("Terminator", "New", "260", ""), line("In1", "Gain1"), line("Gain1", "Out2"));
		assertEquals(List.of("none/changed\tModel m/System m/Block Gain1\tGain\t2\t2\t3",
				"none/added\tModel m/System m/Block New\t-",
				"none/deleted\tModel m/System m/Block Old\t-",
				"none/changed\tModel m/System m/Line Gain1:1 --> Out1:1\tDstBlock\tOut1\tOut1\tOut2"),
				diff(null, target, contrib, "", ""));
		File same = new File(dir, "same.mdl");
		Files.copy(target.toPath(), same.toPath());
		assertEquals(List.of(), diff(null, target, same, "", ""));
	}
}
