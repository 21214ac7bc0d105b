/*
 * Checks the comparison engine end to end: small Simulink text models are written under a fresh
 * temporary folder, compared by a ModelComparator whose jobs run with no monitor, and each
 * difference is read back as its toString. That text joins by tabs the target's and the
 * contributor's change kinds (or CONFLICT), the element's path, and for a changed attribute its
 * name with the target, base and contributor values, or "-" for a whole element; in a two-way run
 * the base column repeats the target's value. Further tests drive the progress dialog, the block
 * aligner, workspace variables that need a MATLAB install, and the messages shown when a job
 * fails.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.ComparisonMode;
import com.garravik.product.simmerge.MergeSession;
import com.garravik.product.simmerge.ModelComparator;
import com.garravik.product.simmerge.gui.swing.dialogs.ProgressDialog;

class DiffEngineTest {

	/**
	 * JUnit gives each test its own empty folder here, so the model versions one test writes never
	 * meet another test's.
	 */
	@TempDir
	File dir;

	/**
	 * One block section with its position; the right edge is the x text followed by a 5, so x "10"
	 * gives [10, 40, 105, 60] and "60" gives [60, 40, 605, 60]. Extra attributes go in as given
	 * and must bring their own indent and newline.
	 */
	private static String block(String type, String name, String x, String extra) {
		return "    Block {\n      BlockType " + type + "\n      Name \"" + name + "\"\n      Position [" + x + ", 40, " + x
				+ "5, 60]\n" + extra + "    }\n";
	}

	/**
	 * A line from port 1 of the source block to port 1 of the destination, both named by their
	 * quoted block names.
	 */
	private static String line(String src, String dst) {
		return "    Line {\n      SrcBlock \"" + src + "\"\n      SrcPort 1\n      DstBlock \"" + dst + "\"\n      DstPort 1\n    }\n";
	}

	/** The versions of a model lie in folders of their own under one file name, which is the model's name. */
	private File model(String name, String... parts) throws Exception {
		// The header names the model "m", matching the file name m.mdl that every version shares,
		// and the parts go inside its single root System.
		return write(name, "m.mdl", "Model {\n  Name \"m\"\n  Version 8.2\n  System {\n    Name \"m\"\n"
				+ String.join("", parts) + "  }\n}\n");
	}

	private File write(String folder, String fileName, String text) throws Exception {
		File file = new File(dir, folder + "/" + fileName);
		// mkdir creates only the one folder directly under dir and does nothing if it already
		// exists, so a folder name must not hold further levels, and a second file can join a
		// model's folder as init.m does below.
		file.getParentFile().mkdir();
		Files.writeString(file.toPath(), text);
		return file;
	}

	/**
	 * Builds the differ itself instead of going through ModelComparator, so a test can hand it to
	 * a progress dialog and run it on the calling thread; a null base becomes an empty path, as in
	 * the two-way runs below.
	 */
	static WorkspaceDiffer differ(File base, File target, File contrib, String baseSub, String targetSub) {
		DiffRequest request = new DiffRequest(ComparisonMode.COMPARISON, base == null ? "" : base.getPath(),
				target.getPath(), contrib.getPath(), "", "", "", "", "", "", baseSub, targetSub);
		return new WorkspaceDiffer(new MergeSession(ComparisonMode.COMPARISON, request),
				new DiffOptions(OverrideMode.WHENONEOVERRIDES), ModelLoader.create(), request, null, false, null);
	}

	private List<String> diff(File base, File target, File contrib, String baseSub, String targetSub) {
		return diff(base, target, contrib, baseSub, targetSub, null);
	}

	/**
	 * A null base is passed as an empty path, and those runs report "none" as the target's change
	 * kind; sources carries extra files to compare alongside the models, such as workspace
	 * scripts, or null for none.
	 */
	private static ModelComparator comparator(File base, File target, File contrib, String baseSub, String targetSub,
			DiffPaths sources) {
		return new ModelComparator(ComparisonMode.COMPARISON, base == null ? "" : base.getPath(), target.getPath(),
				contrib.getPath(), null, null, null, null, null, null, baseSub, targetSub, null, sources);
	}

	/** Runs the comparison's jobs as Start does, without a monitor; one line per difference. */
	private List<String> diff(File base, File target, File contrib, String baseSub, String targetSub, DiffPaths sources) {
		ModelComparator comparator = comparator(base, target, contrib, baseSub, targetSub, sources);
		// runJobs reports success as a boolean; false means a job failed, which the tests below
		// expect only for broken inputs.
		assertTrue(comparator.runJobs(null, null, null));
		List<String> lines = new ArrayList<>();
		for (DiffResult.Difference d : comparator.getResult().getDifferences()) {
			lines.add(d.toString());
		}
		return lines;
	}

	@Test
	void theModelsDefaultsArePairedAndAChangedDefaultIsOneChange() throws Exception {
		String demo = Files.readString(new File("src/test/resources/models/demo.mdl").toPath());
		File target = write("target", "demo.mdl", demo);
		File same = write("same", "demo.mdl", demo);
		// Only the contributor's BlockDefaults colour changes; the expected list has that one row
		// and none for the blocks that fall back to the default.
		File contrib = write("contrib", "demo.mdl", demo.replace("ForegroundColor \"black\"", "ForegroundColor \"red\""));
		// An identical copy in another folder under the same file name gives no difference at all.
		assertEquals(List.of(), diff(null, target, same, "", ""));
		assertEquals(List.of("none/changed\tModel demo/BlockDefaults BlockDefaults\tForegroundColor\tblack\tblack\tred"),
				diff(null, target, contrib, "", ""));
	}

	/** A copy, in a folder of its own, of a sample package with a text of its parts replaced. */
	private File slx(String sample, String folder, String text, String replacement) throws Exception {
		// The copy keeps the sample's file name inside its own folder, since the file name is the
		// model's name.
		File changed = new File(dir, folder + "/" + sample);
		changed.getParentFile().mkdir();
		try (ZipFile zip = new ZipFile(new File("src/test/resources/models", sample));
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(changed))) {
			// Every entry is rewritten under its own name, its bytes read as UTF-8 text with the
			// replacement applied, so the change lands in whichever XML part holds the text.
			for (ZipEntry entry : Collections.list(zip.entries())) {
				out.putNextEntry(new ZipEntry(entry.getName()));
				out.write(new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8)
						.replace(text, replacement).getBytes(StandardCharsets.UTF_8));
			}
		}
		return changed;
	}

	@Test
	void theSameModelAsMdlAndAsSlxComparesEqualAndAGainChangedInTheSlxIsTheOneDifference() throws Exception {
		File models = new File("src/test/resources/models");
		// A model saved as text and as a package compares with no differences, once for the chart
		// model and once for demo.
		assertEquals(List.of(), diff(null, new File(models, "chart.mdl"), new File(models, "chart.slx"), "", ""));
		assertEquals(List.of(), diff(null, new File(models, "demo.mdl"), new File(models, "demo.slx"), "", ""));
		File changed = slx("demo.slx", "changed", "<P Name=\"Gain\">k</P>", "<P Name=\"Gain\">2</P>");
		assertEquals(List.of("none/changed\tModel demo/System demo/Block Gain\tGain\tk\tk\t2"),
				diff(null, new File(models, "demo.mdl"), changed, "", ""));
		// a state's autogen mapping reads as quoted text, one cell as well as more
		String label = "<P Name=\"labelString\">B</P>";
		// Both sides get the same label replacement, so the only difference left is the mapping
		// array's Dimension, "1*1" against "1*2".
		String mapping = label + "<autogen><Array PropName=\"mapping\" Type=\"Cell\" Dimension=\"%s\"/></autogen>";
		assertEquals(List.of("none/changed\tModel chart/Stateflow Stateflow/chart Chart/Stateflow.State B/autogen autogen"
				+ "\tmapping\t\"100 \"\t\"100 \"\t\"100 C1x2{}\""),
				diff(null, slx("chart.slx", "one", label, String.format(mapping, "1*1")),
						slx("chart.slx", "two", label, String.format(mapping, "1*2")), "", ""));
	}

	@Test
	void twoWayReportsAddedDeletedChangedAndReroutedOnceAndNothingForEqualModels() throws Exception {
		// Target and contributor share In1, Gain1, Out1 and Out2; the contributor changes the gain
		// from 2 to 3, drops Old, adds New, and moves the line from Gain1 into Out2 instead of
		// Out1.
		File target = model("target", block("Inport", "In1", "10", ""), block("Gain", "Gain1", "60", "      Gain \"2\"\n"),
				block("Outport", "Out1", "110", ""), block("Outport", "Out2", "160", ""),
				block("Constant", "Old", "210", ""), line("In1", "Gain1"), line("Gain1", "Out1"));
		File contrib = model("contrib", block("Inport", "In1", "10", ""), block("Gain", "Gain1", "60", "      Gain \"3\"\n"),
				block("Outport", "Out1", "110", ""), block("Outport", "Out2", "160", ""),
				block("Terminator", "New", "260", ""), line("In1", "Gain1"), line("Gain1", "Out2"));
		// The moved line is one change to its DstBlock on the line named by its target ends, not a
		// deletion plus an addition, and each change is listed once.
		assertEquals(List.of("none/changed\tModel m/System m/Block Gain1\tGain\t2\t2\t3",
				"none/added\tModel m/System m/Block New\t-",
				"none/deleted\tModel m/System m/Block Old\t-",
				"none/changed\tModel m/System m/Line Gain1:1 --> Out1:1\tDstBlock\tOut1\tOut1\tOut2"),
				diff(null, target, contrib, "", ""));
		File same = write("same", "m.mdl", Files.readString(target.toPath()));
		assertEquals(List.of(), diff(null, target, same, "", ""));
	}

	@Test
	void twoWayProgressDialogCountsEachStepOnce() throws Exception {
		File target = model("target", block("Gain", "G", "10", ""));
		WorkspaceDiffer differ = differ(null, target, target, "", "");
		List<String> shown = new ArrayList<>();
		// The anonymous dialog records every message instead of showing it, so the list holds
		// exactly what the reporter sent.
		ProgressDialog dialog = new ProgressDialog(new ProgressMonitor(null), "Comparing Models", true) {
			@Override
			public void setMessage(String msg) {
				shown.add(msg);
			}
		};
		dialog.setListener(new ProgressReporter(dialog, "Diff"));
		dialog.setTask(differ);
		// run executes on this thread, so every message is in the list by the time it returns; the
		// expected list has the loading message and then each of the three steps once.
		differ.run();
		dialog.dispose();
		assertEquals(List.of("Loading models...", "Loading target model (1/3)", "Loading contributor model (2/3)",
				"Comparing models (3/3)"), shown);
	}

	@Test
	void threeWayTellsOneSidedChangesFromConflicts() throws Exception {
		// Per block: C goes from 1 to 4 on both sides alike, G1 changes only in the target, G2
		// goes from 5 to 6 in the target and to 7 in the contributor, and T is deleted in the
		// target while the contributor turns it left.
		File base = model("base", block("Gain", "G1", "10", "      Gain \"2\"\n"), block("Gain", "G2", "60", "      Gain \"5\"\n"),
				block("Constant", "C", "110", "      Value \"1\"\n"), block("Terminator", "T", "160", ""));
		File target = model("target", block("Gain", "G1", "10", "      Gain \"3\"\n"), block("Gain", "G2", "60", "      Gain \"6\"\n"),
				block("Constant", "C", "110", "      Value \"4\"\n"));
		File contrib = model("contrib", block("Gain", "G1", "10", "      Gain \"2\"\n"), block("Gain", "G2", "60", "      Gain \"7\"\n"),
				block("Constant", "C", "110", "      Value \"4\"\n"), block("Terminator", "T", "160", "      Orientation \"left\"\n"));
		// Equal edits on both sides give changed/changed, a one-sided edit gives changed/none, and
		// differing edits or a deletion against a change give CONFLICT; T's row has "-" because it
		// concerns the whole block.
		assertEquals(List.of("changed/changed\tModel m/System m/Block C\tValue\t4\t1\t4",
				"changed/none\tModel m/System m/Block G1\tGain\t3\t2\t2",
				"CONFLICT\tModel m/System m/Block G2\tGain\t6\t5\t7",
				"CONFLICT\tModel m/System m/Block T\t-"),
				diff(base, target, contrib, "", ""));
	}

	@Test
	void subsystemComparisonStaysInsideTheSubsystemAndAWrongPathIsNamed() throws Exception {
		// The subsystem S holds one gain K whose value the %s fills in, 1 in the target and 2 in
		// the contributor, while Out outside S changes from 1 to 9.
		String sub = "      System {\n        Name \"S\"\n" + block("Gain", "K", "10", "      Gain \"%s\"\n") + "      }\n";
		File target = model("target", block("SubSystem", "S", "10", String.format(sub, "1")), block("Gain", "Out", "60", "      Gain \"1\"\n"));
		File contrib = model("contrib", block("SubSystem", "S", "10", String.format(sub, "2")), block("Gain", "Out", "60", "      Gain \"9\"\n"));
		// With targetSub "S" only K's change is listed and its path starts at System S; Out's
		// change lies outside and is left out.
		assertEquals(List.of("none/changed\tSystem S/Block K\tGain\t1\t1\t2"), diff(null, target, contrib, "", "S"));
		// answerPrompt sets the answer to the next dialog and returns the list that collects what
		// the dialogs show.
		List<Object> shown = MatlabConnectionTest.answerPrompt(javax.swing.JOptionPane.OK_OPTION);
		// A subsystem path that does not exist fails the run, and the message names it with the
		// model's name in front, m/S/Missing.
		assertFalse(comparator(null, target, contrib, "", "S/Missing", null).runJobs(null, null, null));
		assertEquals(List.of(Messages.get("subsystem_diff_invalid_subsystem_path", "m/S/Missing")), shown);
	}

	@Test
	void twoWayReportsARenamedStateAsOneChange() throws Exception {
		File target = new File("src/test/resources/models/chart.mdl");
		File contrib = new File(dir, "chart.mdl");
		// Only state B's label changes, to Busy; the single expected row lists it as a labelString
		// change under its target name, not as a deleted and an added state.
		Files.writeString(contrib.toPath(), Files.readString(target.toPath()).replace("labelString \"B\"", "labelString \"Busy\""));
		assertEquals(List.of("none/changed\tModel chart/Stateflow Stateflow/chart Chart/Stateflow.State B\tlabelString\tB\tB\tBusy"),
				diff(null, target, contrib, "", ""));
		// a default transition has no source end, and neither transition has a midpoint
		String entry = "  transition {\n    id 7\n    dst {\n      id 3\n      intersection [1 0 -1 0 60 30 0 0]\n    }\n"
				+ "    chart 2\n    linkNode [2 0 0]\n  }\n  instance {";
		// The same default transition, with a destination end only, goes before the instance
		// section of both files, so the rename must stay the only difference.
		File entryTarget = write("entryTarget", "chart.mdl", Files.readString(target.toPath()).replace("  instance {", entry));
		File entryContrib = write("entryContrib", "chart.mdl", Files.readString(contrib.toPath()).replace("  instance {", entry));
		assertEquals(List.of("none/changed\tModel chart/Stateflow Stateflow/chart Chart/Stateflow.State B\tlabelString\tB\tB\tBusy"),
				diff(null, entryTarget, entryContrib, "", ""));
	}

	@Test
	void alignerTakesTheBestPairsFirstOneToOneAboveTheThresholdAndKeepsKnownPairs() throws Exception {
		File file = model("m", block("Gain", "A", "10", ""), block("Gain", "B", "60", ""), block("Gain", "C", "110", ""),
				block("Gain", "X", "160", ""));
		// The same file is loaded twice so that the two sides hold distinct block objects with the
		// same names A, B, C and X.
		List<Block> left = ModelLoader.create().load(new com.garravik.product.simmerge.ModelFile(file), Model.NO_PROGRESS)
				.getModel().systemNode.getBlocks();
		List<Block> right = ModelLoader.create().load(new com.garravik.product.simmerge.ModelFile(file), Model.NO_PROGRESS)
				.getModel().systemNode.getBlocks();
		// Scores are keyed by the left name followed by the right name; any pair not listed scores
		// 0.
		java.util.Map<String, Float> scores = java.util.Map.of("AA", 0.9f, "AB", 0.95f, "BB", 0.8f, "BA", 0.4f, "CC", 0.3f);
		Matcher2 matcher = new MatcherTargetContrib();
		// Records X with X as already aligned in the matcher before the aligner runs.
		new AlignmentPair(left.get(3), right.get(3)).setMatcher(matcher);
		Aligner aligner = new Aligner(left, right, matcher);
		aligner.align((l, r) -> scores.getOrDefault(l.getName() + r.getName(), 0f), 0.5f, Model.NO_PROGRESS);
		List<String> pairs = new ArrayList<>();
		for (MatchPair pair : aligner.getAlignments()) {
			pairs.add(pair.getLeft().getName() + pair.getRight().getName());
		}
		// A takes B (0.95) before A (0.9); B is left with A at 0.4, below the threshold; X keeps its known partner
		assertEquals(List.of("XX", "AB"), pairs);
		// Asked through the shared matcher: A with B is recorded; left B stayed unpaired, because
		// its 0.8 with right B came after right B had gone to A; and a null partner is not
		// aligned.
		assertTrue(matcher.areAligned(left.get(0), right.get(1)));
		assertFalse(matcher.isAligned(left.get(1), Side.LEFT));
		assertFalse(matcher.areAligned(left.get(0), null));
	}

	@Test
	void workspaceSourcesThatDifferInOneVariableReportThatVariableAndNeedAnInstall() throws Exception {
		File target = model("target", block("Gain", "G", "10", ""));
		File contrib = model("contrib", block("Gain", "G", "10", ""));
		// The target's script adds a comment line and differs from the contributor's only in b, 2
		// against 3, so b is the one variable expected.
		write("target", "init.m", "% workspace of the target\na = 1; b = 2;\nc = 'same';\n");
		write("contrib", "init.m", "a = 1; b = 3;\nc = 'same';\n");
		String missing = new File(dir, "missing").getPath();
		DiffPath init = new DiffPath(DiffPathType.File, "init.m");
		// With only a folder that does not exist as install, the run fails and the user is told
		// MATLAB was not found.
		Preferences.getInstance().matlabPaths.setValue(new String[] {missing});
		List<Object> shown = MatlabConnectionTest.answerPrompt(javax.swing.JOptionPane.OK_OPTION);
		assertFalse(comparator(null, target, contrib, "", "", new DiffPaths(null, init, init)).runJobs(null, null, null));
		assertEquals(List.of(Messages.get("msg_matlab_not_found")), shown);
		// The first install that exists is taken, as everywhere in the program.
		Preferences.getInstance().matlabPaths.setValue(new String[] {missing, dir.getPath()});
		// The temporary folder itself exists, so it serves as the install here.
		try {
			assertEquals(List.of("none/changed\tModel m/Base workspace variable Base workspace variable\tb\t-\t-\tchanged"),
					diff(null, target, contrib, "", "", new DiffPaths(null, init, init)));
		} finally {
			// The finally block drops the connection and empties the install list so later tests
			// start without either.
			MatlabConnection.disconnect();
			Preferences.getInstance().matlabPaths.setValue(new String[0]);
		}
	}

	@Test
	void aJobThatFailsShowsTheUserWhy() throws Exception {
		File target = model("target", block("Gain", "G", "10", ""));
		// A model file cut off inside its first block fails to load; the dialog's first element is
		// the missing-or-corrupted message naming that file.
		File cut = write("cut", "m.mdl", "Model {\n  Name \"m\"\n  System {\n    Name \"m\"\n    Block {\n");
		List<Object> shown = MatlabConnectionTest.answerPrompt(javax.swing.JOptionPane.OK_OPTION);
		assertFalse(comparator(null, target, cut, "", "", null).runJobs(null, null, null));
		assertEquals(Messages.get("msg_model_file_missing_corrupted", cut.getPath()), ((Object[]) shown.get(0))[0]);

		File missing = new File(dir, "missing.mdl");
		// A link-break job on a file that does not exist is handed to runJobs, which then returns
		// false even though the target is compared with itself.
		LinkBreakJob links = new LinkBreakJob(new ConnectionRequest(dir), new File[] {missing}, new File[] {missing},
				new File[] {new File(dir, "out.mdl")}, new File[] {null}, false);
		shown = MatlabConnectionTest.answerPrompt(javax.swing.JOptionPane.OK_OPTION);
		try {
			assertFalse(comparator(null, target, target, "", "", null).runJobs(null, links, null));
		} finally {
			MatlabConnection.disconnect();
		}
		// The dialog shows the message first and then a scroll pane whose text area carries the
		// job's error text, here containing "does not exist".
		Object[] message = (Object[]) shown.get(0);
		assertEquals(Messages.get("msg_dlg_unable_to_break_links", com.garravik.module.util.PathUtils.pathOf(missing)), message[0]);
		assertTrue(((javax.swing.JTextArea) ((javax.swing.JScrollPane) message[1]).getViewport().getView()).getText()
				.contains("does not exist"));
	}
}
