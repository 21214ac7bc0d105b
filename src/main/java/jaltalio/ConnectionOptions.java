package jaltalio;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * How to reach MATLAB: the install folders the user named, and how MATLAB shows itself when it starts.
 */
public class ConnectionOptions {

	private static final Logger logger = LoggerFactory.getLogger(ConnectionOptions.class);

	private List<String> matlabPaths = new ArrayList<>();
	private boolean showDesktop = true;
	private boolean showSplash = true;

	public static ConnectionOptions defaults() {
		return new ConnectionOptions();
	}

	/**
	 * The install folders (the matlabPaths preference) that {@link #connectToVersion} chooses from.
	 */
	public void setMatlabPaths(List<String> matlabPaths) {
		this.matlabPaths = matlabPaths;
	}

	public void setShowDesktop(boolean showDesktop) {
		this.showDesktop = showDesktop;
	}

	public void setShowSplash(boolean showSplash) {
		this.showSplash = showSplash;
	}

	/**
	 * Connects to the MATLAB of an install folder. A shared connection joins a running shared session if
	 * there is one, and shares the session it starts.
	 *
	 * @return the connection, or null if MATLAB could not be started or reached
	 * @throws MatlabPathException if the folder does not exist
	 */
	public EngineConnection connectToPath(Path installDir, SharingMode sharingMode) {
		if (!Files.isDirectory(installDir))
			throw new MatlabPathException(installDir.toFile());
		try {
			com.mathworks.engine.MatlabEngine matlab = null;
			if (sharingMode == SharingMode.SHARED) {
				String[] sessions = com.mathworks.engine.MatlabEngine.findMatlab();
				if (sessions.length > 0)
					matlab = com.mathworks.engine.MatlabEngine.connectMatlab(sessions[0]);
			}
			if (matlab == null) {
				logger.info("Starting MATLAB of " + installDir);
				matlab = com.mathworks.engine.MatlabEngine.startMatlab(startupOptions());
				if (sharingMode == SharingMode.SHARED)
					matlab.eval("matlab.engine.shareEngine");
			}
			final com.mathworks.engine.MatlabEngine session = matlab;
			return () -> session;
		} catch (com.mathworks.engine.EngineException | ExecutionException e) {
			logger.error("Unable to connect to MATLAB of " + installDir, e);
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/**
	 * Connects to the MATLAB of the given version among the install folders.
	 *
	 * @return the connection, or null if no install folder holds that version
	 */
	public EngineConnection connectToVersion(MatlabVersion version, SharingMode sharingMode) {
		for (String dir : matlabPaths) {
			if (!new File(dir).isDirectory())
				continue;
			EngineConnection connection = connectToPath(Paths.get(dir), sharingMode);
			if (connection == null)
				continue;
			MatlabEngine engine = new MatlabEngine(connection.getHandle());
			MatlabVersion found = MatlabVersion.parse(engine.evalExpression("version"));
			if (found != null && found.compareTo(version) == 0)
				return connection;
			engine.shutdown();
		}
		return null;
	}

	private String[] startupOptions() {
		List<String> options = new ArrayList<>();
		if (!showDesktop)
			options.add("-nodesktop");
		if (!showSplash)
			options.add("-nosplash");
		return options.toArray(new String[0]);
	}
}
