/*
 * Tests the MATLAB install query job against temporary directories. installs() writes the
 * candidate paths into the shared matlabPaths preference, each test runs the job synchronously,
 * and the Recorder captures every listener callback in order. Results are read back as the files
 * of the job's ConnectionRequests, and tearDown empties the preference so no test sees another's
 * paths.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravik.product.simmerge.l10n.messages.MessageKeys;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Queries the MATLAB installs that the matlabPaths preference names, through the Engine API stand-in.
 */
class MatlabInstallQueryJobTest {

	@TempDir
	Path tmp;

	/** Records what the job reports. */
	private static class Recorder implements LicenseListener {
		final List<String> events = new ArrayList<>();

		@Override
		public void onMessage(String msg) {
			events.add(msg);
		}

		@Override
		public void onStep(double prog) {
			events.add("step " + prog);
		}

		@Override
		public void onProgress(double prog) {
			events.add("at " + prog);
		}

		@Override
		public void onTotal(double prog) {
			events.add("total " + prog);
		}

		@Override
		public boolean isDone() {
			return false;
		}
	}

	@AfterEach
	void tearDown() {
		Preferences.getInstance().matlabPaths.setValue(new String[0]);
	}

	/**
	 * Creates a directory for every name not starting with "missing" but puts all paths into the
	 * preference, so the job also sees paths that do not exist; returns only the created
	 * directories.
	 */
	private List<File> installs(String... names) throws IOException {
		List<File> dirs = new ArrayList<>();
		List<String> paths = new ArrayList<>();
		for (String name : names) {
			File dir = new File(tmp.toFile(), name);
			if (!name.startsWith("missing"))
				dirs.add(Files.createDirectory(dir.toPath()).toFile());
			paths.add(dir.getPath());
		}
		Preferences.getInstance().matlabPaths.setValue(paths.toArray(new String[0]));
		return dirs;
	}

	private static Set<File> filesOf(MatlabInstallQueryJob job) {
		return ((Set<?>) job.getMatlabInstalls()).stream()
				.map(r -> ((ConnectionRequest) r).getFile()).collect(Collectors.toSet());
	}

	@Test
	void listsTheInstallsThatConnectWithProgress() throws IOException {
		// Of three configured paths only two exist, and the counts read (0/2) and (1/2). The
		// expected progress gives 25 to the path lookup and splits the remaining 75 over the two
		// installs: 25 + 37.5 = 62.5, then 62.5 + 37.5 = 100.
		List<File> dirs = installs("R2022b", "missing", "R2023a");
		MatlabInstallQueryJob job = new MatlabInstallQueryJob();
		Recorder recorder = new Recorder();
		job.addListener(recorder);

		job.run();

		assertTrue(job.isSuccessful());
		assertEquals(Set.copyOf(dirs), filesOf(job));
		for (Object request : job.getMatlabInstalls())
			assertTrue(((ConnectionRequest) request).isCompatible());
		// After the query no MATLAB connection is left open.
		assertFalse(MatlabConnection.isConnected());
		String querying = Messages.get(MessageKeys.job_activity_querying_versions);
		assertEquals(List.of(
				"total 100.0",
				Messages.get(MessageKeys.job_activity_looking_up_matlab_paths),
				"step 25.0",
				querying,
				querying + " (0/2)",
				"at 62.5",
				querying + " (1/2)",
				"at 100.0",
				Messages.get(MessageKeys.job_activity_query_complete)), recorder.events);
	}

	@Test
	void cancellingKeepsTheInstallsAlreadyQueried() throws IOException {
		List<File> dirs = installs("R2022b", "R2023a");
		MatlabInstallQueryJob job = new MatlabInstallQueryJob();
		// Cancels from the first progress report, which comes after the first install is queried,
		// so only that install is kept and the completion message never arrives.
		Recorder recorder = new Recorder() {
			@Override
			public void onProgress(double prog) {
				super.onProgress(prog);
				job.cancel();
			}
		};
		job.addListener(recorder);

		job.run();

		assertEquals(Set.of(dirs.get(0)), filesOf(job));
		assertFalse(recorder.events.contains(Messages.get(MessageKeys.job_activity_query_complete)));
	}

	@Test
	void noInstallFoundListsNone() throws IOException {
		installs("missing1", "missing2");
		MatlabInstallQueryJob job = new MatlabInstallQueryJob();

		job.run();

		// Finding no install still counts as success, with an empty result and MATLAB reported
		// unavailable.
		assertTrue(job.isSuccessful());
		assertTrue(job.getMatlabInstalls().isEmpty());
		assertFalse(MatlabAvailability.isAvailable());
	}
}
