/*
 * Tests MatlabConnection: connecting, reusing a session, disconnecting and closing models. The
 * engine appends every command it receives to the file named by LOG_PROPERTY, and the assertions
 * compare that log with the expected commands. Before each test the preferences point at a fresh,
 * empty install folder, and tearDown disconnects and resets every preference a test changes,
 * because the connection and Preferences are shared. answerPrompt and findPane answer the option
 * dialogs that closeOpenSystems shows.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravik.module.util.PathUtils;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKeys;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Connects to MATLAB through the Engine API stand-in, which writes the commands it gets to a log.
 */
class MatlabConnectionTest {

	/**
	 * System property naming the file the engine logs commands to; each test sets it to a file
	 * under its temporary folder.
	 */
	private static final String LOG_PROPERTY = "com.mathworks.engine.log";

	@TempDir
	Path tmp;

	private Path log;
	private File install;
	/**
	 * A single shared preferences object, so every value a test changes is put back in tearDown.
	 */
	private final Preferences prefs = Preferences.getInstance();

	@BeforeEach
	void setUp() throws IOException {
		log = tmp.resolve("matlab.log");
		java.lang.System.setProperty(LOG_PROPERTY, log.toString());
		// The install folder exists but is empty, and that is enough for connect here; a folder
		// that does not exist fails instead.
		install = Files.createDirectory(tmp.resolve("R2023a")).toFile();
		prefs.matlabPaths.setValue(new String[] {install.getPath()});
	}

	@AfterEach
	void tearDown() {
		// Disconnects first so that no session is carried into the next test, then clears the log
		// property.
		MatlabConnection.disconnect();
		java.lang.System.clearProperty(LOG_PROPERTY);
		prefs.matlabPaths.setValue(new String[0]);
		prefs.startupCommand.setValue("");
		prefs.sharedSession.setValue(false);
		prefs.keepEngine.setValue(false);
	}

	private List<String> log() throws IOException {
		// The log file exists only once the engine has received a command, so an absent file reads
		// as an empty list.
		return Files.exists(log) ? Files.readAllLines(log) : new ArrayList<>();
	}

	private static String scriptFolder() {
		// The folder that connect adds to the path, formatted through PathUtils.pathOf so the text
		// matches what the connection logs.
		return PathUtils.pathOf(new File(SimMerge.getInstallDir(), "matlab" + File.separator + "R14SP1"));
	}

	@Test
	void connectChecksLicenceRunsStartupCommandAndReusesSession() throws IOException {
		prefs.startupCommand.setValue("projectRoot = 'C:\\models';");
		ConnectionRequest request = new ConnectionRequest(install);

		MatlabEngine engine = MatlabConnection.connect(request);

		assertTrue(request.isCompatible());
		assertNotNull(request.getLicense());
		assertNull(request.getStatus());
		// Commands go in this order: start, two date queries, the startup command, a version
		// query, addpath, then two highlight styles. The startup command therefore runs before the
		// script folder is added.
		assertEquals(List.of(
				"% startMatlab -nodesktop -nosplash",
				"sm_answer = char(arrayfun(@(v) v.Date, ver('matlab'), 'UniformOutput', false));",
				"sm_answer = char(arrayfun(@(v) v.Date, ver('simulink'), 'UniformOutput', false));",
				"projectRoot = 'C:\\models';",
				"sm_answer = version;",
				"addpath('" + scriptFolder() + "');",
				"set_param(0, 'HiliteAncestorsData', struct('HiliteType', 'user1', 'ForegroundColor', 'black', 'BackgroundColor', 'yellow'));",
				"set_param(0, 'HiliteAncestorsData', struct('HiliteType', 'user2', 'ForegroundColor', 'black', 'BackgroundColor', 'lightBlue'));"),
				log());
		// The variable assigned by the startup command can be read from the session.
		assertEquals("C:\\models", engine.getVariable("projectRoot"));
		assertTrue(engine.getPath().contains(scriptFolder()));

		// A second request passes the same check on the running session and gets it.
		assertSame(engine, MatlabConnection.connect(new ConnectionRequest(install)));
		// Only one start appears in the log, so the second connect reused the running engine.
		assertEquals(1, log().stream().filter(l -> l.startsWith("% startMatlab")).count());
	}

	@Test
	void connectToMissingFolderGivesInvalidPathMessage() throws IOException {
		File missing = new File(tmp.toFile(), "R2099z");

		MatlabPathException e = assertThrows(MatlabPathException.class,
				() -> MatlabConnection.connect(new ConnectionRequest(missing)));

		// The message names the absolute path of the missing folder. Nothing is logged because no
		// engine was started.
		assertEquals(Messages.get(MessageKeys.msg_matlab_path_not_valid, missing.getAbsolutePath()),
				MatlabConnection.buildErrorStatus(e).message);
		assertFalse(MatlabConnection.isConnected());
		assertTrue(log().isEmpty());
	}

	@Test
	void keptSharedSessionIsJoinedByNextConnection() throws IOException {
		prefs.sharedSession.setValue(true);
		prefs.keepEngine.setValue(true);
		// With a shared session that is kept, disconnect leaves the engine running.
		MatlabEngine first = MatlabConnection.connect(new ConnectionRequest(install));
		first.assign("kept", "7");
		MatlabConnection.disconnect();

		// keepEngine is turned off again so that the final disconnect ends the session.
		prefs.keepEngine.setValue(false);
		MatlabEngine second = MatlabConnection.connect(new ConnectionRequest(install));

		assertEquals("7", second.getVariable("kept"));
		assertEquals(1, log().stream().filter(l -> l.startsWith("% startMatlab")).count());
		// The variable survives and there is still only one start, because the second connection
		// joined the running session.
		assertTrue(log().stream().anyMatch(l -> l.startsWith("% connectMatlab")));
		MatlabConnection.disconnect();
		// With keepEngine off, disconnect ends the session, and quit is the last command logged.
		assertEquals("% quit", log().get(log().size() - 1));
	}

	@Test
	void addMatlabPathAddsScriptFolderOnce() throws IOException {
		MatlabConnection.connect(new ConnectionRequest(install));
		int before = log().size();

		MatlabConnection.addMatlabPath();

		// The script folder is already on the path from connect, so addMatlabPath only queries the
		// path and adds nothing.
		assertEquals(List.of("sm_answer = path;"), log().subList(before, log().size()));
	}

	@Test
	void closeOpenSystemsClosesWhatTheProgramOpened() throws IOException {
		MatlabEngine engine = MatlabConnection.connect(new ConnectionRequest(install));
		engine.openModel("clean", -1, 0);
		engine.openModel("changed", 0, 0);
		engine.setParam("'changed'", "Description", "'edited'");
		engine.openModel("closedByUser", -1, 0);
		engine.closeSystem("closedByUser", 0);
		// Setting a parameter marks the model opened as "changed" dirty.
		assertTrue(engine.isDirty("changed"));
		int before = log().size();

		// "clean" and "changed" are both closed with 0 and no prompt is answered. "closedByUser"
		// was already closed, so it is not closed again.
		assertTrue(MatlabConnection.closeOpenSystems(null));

		List<String> commands = log().subList(before, log().size());
		assertTrue(commands.contains("close_system('clean', 0);"));
		assertTrue(commands.contains("close_system('changed', 0);"));
		assertFalse(commands.contains("close_system('closedByUser', 0);"));
		assertTrue(engine.getOpenSystems().isEmpty());
		assertFalse(engine.isOpen("changed"));
		// Once a model is closed, asking whether it is dirty throws ModelLookupException.
		assertThrows(ModelLookupException.class, () -> engine.isDirty("changed"));
	}

	/**
	 * Answers the next option dialog with the given option, as a user would. The answer is given again until that
	 * dialog closes, since a dialog clears its value when it is first shown. Windows already open are not it.
	 *
	 * @return the list that the dialog's message is added to when it is found
	 */
	static List<Object> answerPrompt(int option) {
		// A copy-on-write list, because the answering thread adds to it while the test thread may
		// read it.
		List<Object> messages = new java.util.concurrent.CopyOnWriteArrayList<>();
		// Snapshot of the windows open now; only a window missing from it can be the prompt.
		List<Window> open = List.of(Window.getWindows());
		Thread answerer = new Thread(() -> {
			Window dialog = null;
			JOptionPane pane = null;
			// Gives up after 400 rounds of 50 ms, about 20 seconds.
			for (int i = 0; i < 400; i++) {
				for (Window w : Window.getWindows()) {
					// Takes only the first new, showing window that holds an option pane; once
					// dialog is set, later windows are ignored.
					if (dialog == null && !open.contains(w) && w.isShowing() && (pane = findPane(w)) != null) {
						dialog = w;
						messages.add(pane.getMessage());
					}
				}
				if (dialog != null) {
					// The thread stops as soon as the answered dialog is no longer showing.
					if (!dialog.isShowing())
						return;
					final JOptionPane answered = pane;
					// The value is set on the event thread and set again every round, because the
					// dialog clears its value when it is first shown.
					SwingUtilities.invokeLater(() -> answered.setValue(option));
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// A daemon thread, so a prompt that never appears does not keep the JVM alive.
		answerer.setDaemon(true);
		answerer.start();
		return messages;
	}

	/**
	 * Depth-first search through nested containers, returning the first JOptionPane found or null.
	 */
	private static JOptionPane findPane(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JOptionPane)
				return (JOptionPane) c;
			JOptionPane pane = c instanceof Container ? findPane((Container) c) : null;
			if (pane != null)
				return pane;
		}
		return null;
	}

	@Test
	void closeOpenSystemsAsksForDirtyModelAndStopsOnCancel() throws IOException {
		MatlabEngine engine = MatlabConnection.connect(new ConnectionRequest(install));
		engine.openModel("first", -1, 0);
		engine.setParam("'first/Gain'", "Gain", "'2'");
		engine.openModel("second", 0, 0);

		// The answerer is started before closeOpenSystems, which blocks while its prompt is open.
		// On cancel it returns false and both models stay open.
		answerPrompt(JOptionPane.CANCEL_OPTION);
		assertFalse(MatlabConnection.closeOpenSystems(null));
		assertEquals(Set.of("first", "second"), engine.getOpenSystems().keySet());
		assertTrue(engine.isOpen("second"));

		answerPrompt(JOptionPane.YES_OPTION);
		assertTrue(MatlabConnection.closeOpenSystems(null));
		// On yes, the edited model is closed with 1 instead of 0, and then every model is closed.
		assertTrue(log().contains("close_system('first', 1);"));
		assertTrue(engine.getOpenSystems().isEmpty());
	}

	@Test
	void disconnectClosesUndoTempModelAndEndsMatlab() throws IOException {
		MatlabEngine engine = MatlabConnection.connect(new ConnectionRequest(install));
		// Loading the temporary model means disconnect has to check for it, close it and only then
		// quit, as the last three log lines show.
		engine.loadSystem("sm_temp_model");

		MatlabConnection.disconnect();

		List<String> lines = log();
		assertEquals(List.of("sm_answer = bdIsLoaded('sm_temp_model');", "close_system('sm_temp_model', 0);", "% quit"),
				lines.subList(lines.size() - 3, lines.size()));
		assertTrue(engine.isClosed());
		assertFalse(MatlabConnection.isConnected());
	}

	@Test
	void helperCallIsReadBackAsSuccess() throws IOException {
		MatlabEngine engine = MatlabConnection.connect(new ConnectionRequest(install));

		// escape doubles the single quote, so it's is passed as 'it''s', and the call is logged
		// with retValue and errorMsg as outputs.
		engine.runCommand(CommandTarget.DEFAULT, "sm_unhilite_all", new String[] {MatlabStrings.escape("it's")});

		assertEquals("[retValue, errorMsg] = sm_unhilite_all('it''s');", log().get(log().size() - 1));
		assertTrue(MatlabStrings.isTrue(engine.evalExpression("retValue == 1")));
		// A return value of 1 with an empty errorMsg is how a helper call is read as a success.
		assertEquals("", engine.getVariable("errorMsg"));
	}

	@Test
	void connectJmiWithoutHostingMatlabFails() {
		// With no hosting process, connectJmi throws, JMI stays disabled and getJmiType throws as
		// well.
		assertThrows(ConnectionException.class, () -> MatlabConnection.connectJmi(1));
		assertFalse(MatlabConnection.isJmiEnabled());
		assertThrows(ConnectionException.class, MatlabConnection::getJmiType);
	}

	@Test
	void buildErrorStatusGivesEachKindItsMessage() {
		File model = new File("model.mdl");
		String generic = Messages.get(MessageKeys.msg_generic_matlab_error);
		// Each row gives an exception, the status message it should map to and the detail
		// expected, null where none is expected.
		Object[][] cases = {
			{new Release12Exception("r12"), Messages.get(MessageKeys.cannot_open_model_with_r12), null},
			{new MatlabPathException(null), Messages.get(MessageKeys.msg_matlab_not_found), null},
			{new StartupCommandException("cd x", "no folder"),
				Messages.get(MessageKeys.msg_startup_cmd_error, "cd x", "no folder"), null},
			{new ModelLookupException("gone"), generic, null},
			{new DisplayException("no block"), Messages.get(MessageKeys.msg_err_display_element), "no block"},
			{new MergeException("no chart"), Messages.get(MessageKeys.msg_could_not_find_sf_object_sync), null},
			{new ModelSaveException(model, "read-only"),
				Messages.get(MessageKeys.msg_err_model_save, PathUtils.pathOf(model)), "read-only"},
			{new EvalException("bad"), Messages.get(MessageKeys.msg_dlg_matlab_command_error), "bad"},
			{new MatlabRuntimeException("sm_add_line", "no port"), generic, "sm_add_line: no port"},
			{new BreakLinksException("links", new IOException("disk full"), model),
				Messages.get(MessageKeys.msg_dlg_unable_to_break_links, PathUtils.pathOf(model)), "disk full"},
			{new UnsupportedVersionException("R2030a"),
				Messages.get(MessageKeys.msg_dlg_unverified_matlab_version, SimMerge.getProductName(), "R2030a"), null},
			{new ConnectionException("lost"), generic, null},
		};
		for (Object[] c : cases) {
			ConnectionException e = (ConnectionException) c[0];
			ErrorStatus status = MatlabConnection.buildErrorStatus(e);
			assertEquals(c[1], status.message, e.getClass().getSimpleName());
			assertEquals(c[2], status.detail, e.getClass().getSimpleName());
			// Only UnsupportedVersionException gives a warning; every other kind gives an error.
			assertEquals(e instanceof UnsupportedVersionException ? Severity.WARNING : Severity.ERROR, status.severity);
		}
		assertEquals("bad", MatlabConnection.errorMessageOf(new EvalException("bad")));
		// errorMessageOf returns the text of an EvalException but null for a MergeException.
		assertNull(MatlabConnection.errorMessageOf(new MergeException("no chart")));
	}
}
