/*
 * Runs ConversionJob on a single model against a MATLAB engine that appends every command to a log
 * file named by a system property. Setup creates an install folder, makes it the only configured
 * MATLAB path and builds the connection request for it. Teardown disconnects and resets both
 * settings. One test checks the written output and the last commands logged. The other checks that
 * a missing source fails the job, shows the command-error message and writes no output.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravik.module.util.PathUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Converts models through the MATLAB stand-in, which logs the commands it gets.
 */
class ConversionJobTest {

	@TempDir
	Path tmp;

	private Path log;
	private ConnectionRequest request;

	@BeforeEach
	void setUp() throws IOException {
		log = tmp.resolve("matlab.log");
		// Without this property the engine logs nothing, and the log assertions would find no
		// file.
		java.lang.System.setProperty("com.mathworks.engine.log", log.toString());
		File install = Files.createDirectory(tmp.resolve("R2023a")).toFile();
		Preferences.getInstance().matlabPaths.setValue(new String[] {install.getPath()});
		request = new ConnectionRequest(install);
	}

	@AfterEach
	void tearDown() {
		// Disconnecting here keeps one test's MATLAB connection from carrying into the next.
		MatlabConnection.disconnect();
		java.lang.System.clearProperty("com.mathworks.engine.log");
		Preferences.getInstance().matlabPaths.setValue(new String[0]);
	}

	@Test
	void savesEachModelIntoItsOutputWithTheRequestedMatlab() throws IOException {
		File source = Files.writeString(tmp.resolve("m.mdl"), "Model {\n  Name \"m\"\n}\n").toFile();
		File output = tmp.resolve("m_conv.mdl").toFile();
		ConversionJob job = new ConversionJob(request, new File[] {source}, new File[] {output});

		job.run();

		assertTrue(job.isSuccessful());
		// On save_system with a new file name, the engine copies the loaded file, so the output
		// matches the source byte for byte.
		assertEquals(Files.readString(source.toPath()), Files.readString(output.toPath()));
		List<String> lines = Files.readAllLines(log);
		// Only the last three lines are compared, because earlier lines hold the connection's
		// setup commands. After the save, the model is known by the output's base name, hence
		// close_system('m_conv', 0).
		assertEquals(List.of(
				"load_system('" + PathUtils.pathOf(source) + "');",
				"save_system('m', '" + PathUtils.pathOf(output) + "');",
				"close_system('m_conv', 0);"), lines.subList(lines.size() - 3, lines.size()));
	}

	@Test
	void missingModelFailsTheJobAndTellsTheUser() {
		File missing = tmp.resolve("gone.mdl").toFile();
		ConversionJob job = new ConversionJob(request, new File[] {missing}, new File[] {tmp.resolve("out.mdl").toFile()});
		// The dialogs shown are collected and answered with OK. The first entry is an array whose
		// first element is the message text.
		List<Object> shown = MatlabConnectionTest.answerPrompt(javax.swing.JOptionPane.OK_OPTION);

		job.run();

		assertFalse(job.isSuccessful());
		assertEquals(Messages.get("msg_dlg_matlab_command_error"), ((Object[]) shown.get(0))[0]);
		// load_system throws on the missing file, so no save runs and no output file appears.
		assertFalse(tmp.resolve("out.mdl").toFile().exists());
	}
}
