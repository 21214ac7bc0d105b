package jaltalio;

import com.garravik.module.util.PathUtils;
import com.garravik.product.simmerge.DateUtils;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKeys;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The MatlabConnection class is the main access point for opening and closing a connection to MATLAB.
 */
public class MatlabConnection {

	/**
	 * All connection state is static, so the whole process shares one MATLAB engine at a time.
	 */
	private static final Logger logger = LoggerFactory.getLogger(MatlabConnection.class);

	/** The MATLAB engine */
	private static MatlabEngine engine = null;
	
	/** Indicates that this connection was set using JMI */
	private static boolean jmiConnected = false;
	
	/** Indicates the JMI connection type, or -1 if not set */
	private static int jmiType = -1;

	/**
	 * Returns the connection to MATLAB or null if no connection exists.
	 */
	public static MatlabEngine getConnection() {
		return engine;
	}

	/**
	 * Creates a new MATLAB connection based on the given {@link ConnectionRequest}, sets up the
	 * new session and runs the user's startup command.
	 * Will do nothing if an existing compatible connection exists.
	 */
	public static MatlabEngine connect(ConnectionRequest request) {
	    return connectWithOptions(request, true);
	}

	/**
	 * Creates a new MATLAB connection based on the given {@link ConnectionRequest}.
	 * Will do nothing if an existing compatible connection exists.
	 *
	 * @param runStartup true if the user's startup command should be run on the new connection,
	 * false if it should be skipped.
	 */
	public static MatlabEngine connectWithOptions(ConnectionRequest request, boolean runStartup) {

		// A JMI session ignores the caller's request and is never replaced here, because
		// disconnect() returns early while jmiConnected is set.
		if (jmiConnected) {
			// we ignore the passed in request object and construct a new one with roughly equivalent properties
			ConnectionRequest defaultRequest = getDefaultRequest();
			if (isCompatible(defaultRequest, engine))
				return engine;

			throw new ConnectionException("Existing JMI connection is not compatible with its own request: " + defaultRequest.getFile());
		}

		// A reused engine must pass the same compatibility check as a new one; otherwise it is
		// shut down before a new connection is opened.
		if (engine != null) {
			// there is an existing recycled connection
			if (isCompatible(request, engine))
				return engine;

			logger.info("The existing connection will be closed and a new connection will be established.");
			disconnect();
		}

		final EngineConnection handle;
		final SharingMode sharingMode = getSharingMode();

		ConnectionOptions options = ConnectionOptions.defaults();
		options.setMatlabPaths(Arrays.asList(Preferences.getInstance().matlabPaths.getValue()));
		options.setShowDesktop(!Preferences.getInstance().hideDesktop.getValue());
		options.setShowSplash(!Preferences.getInstance().hideSplash.getValue());
		logConnectionOptions();

		// Connects by version only when a version was requested, MATLAB reports itself available,
		// and that version is strictly newer than VERSION_CHECK. Otherwise it connects by the
		// request's install path.
		if (request.getRequestedVersion() != null && MatlabAvailability.isAvailable()
		        && request.getRequestedVersion().compare(ModelFeature.VERSION_CHECK.getId()) > 0) {
		    handle = options.connectToVersion(request.getRequestedVersion(), sharingMode);
		} else {
		    handle = options.connectToPath(request.getFile().toPath(), sharingMode);
		}

		if (handle == null) {
			throw new ConnectionException("A connection could not be established for request: " + request.getFile());
		}

		// The engine is stored before the check so the check can query it, and disconnect() below
		// needs it set to shut it down.
		engine = new MatlabEngine(handle.getHandle());
		engine.setKeepEngine(Preferences.getInstance().keepEngine.getValue());

		// The connection succeeded, but we're not happy with the version.
		// (note that this same check is applied above if we used an existing connection)
		if (!isCompatible(request, engine)) {
			disconnect();
			// The UNSUPPORTED status is set by checkCompatibility when the license check fails, so
			// that case gets its own exception type.
			if (ConnectionStatus.UNSUPPORTED.equals(request.getStatus()))
				throw new UnsupportedVersionException(request.getName());
			throw new ConnectionException("Unable to establish a compatible connection for request: " + request.getFile());
		}

		// The flag controls only the user's startup command. configureSession below runs for every
		// new connection.
		if (runStartup) {
			runStartupCommand(engine);
		}
		configureSession(engine);

		return engine;
	}

	private static void logConnectionOptions() {
		StringBuilder buf = new StringBuilder();
		buf.append("MATLAB - Connection Options:");
		buf.append("\n\t").append(Preferences.getInstance().matlabPaths.getName()).append(": ")
			.append(Arrays.toString(Preferences.getInstance().matlabPaths.getValue()));

		for (Preference<?> pref : Arrays.asList(
				Preferences.getInstance().hideDesktop,
				Preferences.getInstance().hideSplash,
				Preferences.getInstance().sharedSession,
				Preferences.getInstance().keepEngine)) {
			buf.append("\n\t").append(pref.getName()).append(": ").append(pref.getValue());
		}
		logger.info(buf.toString());
	}

	private static SharingMode getSharingMode() {
		final SharingMode sharingMode;
		if (Preferences.getInstance().sharedSession.getValue())
			sharingMode = SharingMode.SHARED;
		else
			sharingMode = SharingMode.DEDICATED;
		return sharingMode;
	}

	/**
	 * Converts lookup failures into false after logging, so callers see only a yes or no.
	 */
	private static boolean isCompatible(ConnectionRequest request, MatlabEngine engine) {
		try {
			checkCompatibility(request, engine);
			if (request.isCompatible())
				return true;
			logger.error("Connection is not compatible with request: " + request.getFile());
		} catch (EngineException e) {
			logger.error("Unable to check if connection is compatibile with request: " + request.getFile(), e);
		}
		return false;
	}

	/**
	 * Any EngineException sets CONNECTIONFAILED and is rethrown. The finally block still stores
	 * both license lookups and the verdict on the request, leaving the licenses null if the first
	 * lookup threw.
	 */
	private static void checkCompatibility(ConnectionRequest request, MatlabEngine engine) {
		boolean isCompatible = false;

		LicenseInfo2 matlabLicenseInfo = null;
		LicenseInfo2 simulinkLicenseInfo = null;
		try {
			matlabLicenseInfo = LicenseInfo2.lookup(engine.getCommandRunner(), "matlab");
			simulinkLicenseInfo = LicenseInfo2.lookup(engine.getCommandRunner(), "simulink");

			if (isLicenseCurrent(matlabLicenseInfo)) {
				isCompatible = true;
			} else {
				isCompatible = false;
				// Set status so the caller has some way of knowing the reason the connection attempt failed.
				request.setStatus(ConnectionStatus.UNSUPPORTED);
				logger.warn("MATLAB version not supported: " + matlabLicenseInfo);
			}
		} catch (EngineException e) {
			request.setStatus(ConnectionStatus.CONNECTIONFAILED);
			throw e;
		} finally {
			request.setLicense(matlabLicenseInfo);
			request.setSimulinkLicense(simulinkLicenseInfo);
			request.setCompatible(isCompatible);
		}
	}

	/**
	 * A failing startup command shows an error dialog but does not abort the connection.
	 */
	private static void runStartupCommand(MatlabEngine engine) {
		// run the user's startup command
		String userCommand = Preferences.getInstance().startupCommand.getValue();
		logger.info("Running user-provided startup command: " + userCommand);
		try {
			engine.getCommandRunner().run(userCommand);
		} catch (EngineException e) {
			ErrorStatus.showDetailedError(
					Messages.get(MessageKeys.dlg_msg_startup_command_failure),
					Messages.get(MessageKeys.dlg_title_startup_command_failure),
					e.getMessage());
		}
	}

	private static void configureSession(MatlabEngine engine) {
		engine.setPath(getMatlabPath(engine));
		engine.applyColorSetting(ColorSetting.PRIMARY);
		engine.applyColorSetting(ColorSetting.SECONDARY);
	}

	/**
	 * Resolves to <install dir>/matlab/<R14SP1 or R2007b>, depending on the engine's feature
	 * support.
	 */
	private static String getMatlabPath(MatlabEngine engine) {
		String versionName = getVersionName(engine);
		return PathUtils.pathOf(new File(SimMerge.getInstallDir(), "matlab" + File.separator + versionName));
	}

	private static String getVersionName(MatlabEngine engine) {
		return engine.supports(ModelFeature.R14SP1_SUPPORT) ? "R14SP1" : "R2007b";
	}

	/**
	 * Adds the Matlab script path to the current Matlab path.
	 */
	public static void addMatlabPath() {
		// Dereferences engine, so a connection must exist. It uses a substring test to avoid
		// adding the path twice.
		String currPath = engine.getPath();
		String addedPath = getMatlabPath(engine);
		if (!currPath.contains(addedPath)) {
			engine.setPath(addedPath);
		}
	}

	/**
	 * Returns true if there is a current connection.
	 */
	public static boolean isConnected() {
		return engine != null;
	}

	/**
	 * Closes open systems
	 *
	 * @return {@code true} if operation wasn't cancelled. Also returns true if engine == null
	 * or if an error occurred while closing the systems.
	 */
	public static boolean closeOpenSystems(Component parent) {
		if (engine == null) {
			return true;
		}
		Map<String, OpenSystem> openSystems = engine.getOpenSystems();
		if (openSystems == null)
			return true;
		try {
			// Iterates over a copy, so removals made by forgetSystem cannot disturb the loop.
			for (OpenSystem model : new ArrayList<>(openSystems.values())) {
				String name = model.getName();
				if (!saveSystem(name, model.getSaveFlag(), engine, parent)) {
					// Cancelling stops at this model and leaves the remaining ones open and still
					// tracked.
					return false;
				}
				engine.forgetSystem(name);
			}
		} catch (ModelException e) {
			// Errors end the loop but still count as not cancelled, so the caller proceeds.
			logger.error("Error while closing open systems (user may have closed session): " + e.getMessage());
		} catch (ConnectionException e) {
			logger.error("Error while closing open systems", e);
		}
		return true;
	}

	/**
	 * A missing license or a missing expiry counts as current. Otherwise the expiry must fall on
	 * or before one year after the fixed date given to DateUtils.toDate.
	 */
	private static boolean isLicenseCurrent(LicenseInfo2 licenseInfo) {
		// null means we don't know, so assume it's compatible
		if (licenseInfo == null || licenseInfo.getExpiry() == null)
			return true;

		Calendar oneYearFromBuildDate = Calendar.getInstance();
		oneYearFromBuildDate.setTime(DateUtils.toDate(20230428));
		oneYearFromBuildDate.add(Calendar.YEAR, 1);
		Date oneYearFromBuildDateAsDate = oneYearFromBuildDate.getTime();
		return licenseInfo.getExpiry().compareTo(oneYearFromBuildDateAsDate) <= 0;
	}

	private static boolean saveSystem(String name, int saveFlag, MatlabEngine engine, Component parent) {
		if (!engine.isOpen(name)) {
			return true;
		}
		// -1 asks the user only when the model is dirty; 0 closes without asking. Any other flag
		// is logged and the model is left open.
		switch (saveFlag) {
		case -1:
		{
			final boolean isDirty;
			try {
				isDirty = engine.isDirty(name);
			} catch (ModelLookupException e) {
				// System was closed
				return true;
			}
			if (isDirty) {
				int option = JOptionPane.showOptionDialog(parent,
						Messages.get(MessageKeys.close_system_msg, name),
						Messages.get(MessageKeys.close_system),
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null, null, JOptionPane.CANCEL_OPTION);
				// YES closes with flag 1 and NO with flag 0. Dismissing the dialog falls to
				// default and counts as a cancel.
				switch (option) {
				case JOptionPane.YES_OPTION:
					engine.closeSystem(name, 1);
					break;
				case JOptionPane.NO_OPTION:
					engine.closeSystem(name, 0);
					break;
				default:
					// cancellation
					return false;
				}
			} else {
				engine.closeSystem(name, 0);
			}
		}
		break;
		case 0:
			engine.closeSystem(name, 0);
			break;

		default:
			logger.error("Invalid saveFlag option while saving systems opened by SimDiff.");
			break;
		}
		return true;
	}

	public static void disconnect() {
		// A JMI connection is left open, and jmiConnected is never reset in this class.
		if (jmiConnected)
			return;

		if (engine != null) {
			closeMatlab();
		}
	}

	/**
	 * Requires a non-null engine. engine is cleared, also when it was already closed.
	 */
	private static void closeMatlab() {
		if (!engine.isClosed()) {
			logger.info("Closing MATLAB");
			try {
				// close the (unsaved) undo temp model
				if (engine.isOpen("sm_temp_model"))
					engine.closeSystem("sm_temp_model", 0);
			} catch (ConnectionException e) {
				logger.warn("Undo temp model may not be closed correctly");
			}

			engine.shutdown();
		}
		engine = null;
	}

	/**
	 * Creates an error status object to display the exception.
	 *
	 * @param e ConnectionException from Core
	 * @return status on exception
	 */
	public static ErrorStatus buildErrorStatus(ConnectionException e) {
		ErrorStatus errorStatus = new ErrorStatus();
		errorStatus.severity = Severity.ERROR;
		// Rethrowing dispatches on the runtime type. The final ConnectionException clause catches
		// anything not matched earlier, so more specific clauses must stay above it.
		try {
			throw e;
		} catch (Release12Exception rel12) {
			errorStatus.message = Messages.get(MessageKeys.cannot_open_model_with_r12);
		} catch (MatlabPathException matlabPath) {
			File path = matlabPath.getPath();
			if (path == null) {
				errorStatus.message = Messages.get(MessageKeys.msg_matlab_not_found);
			} else {
				errorStatus.message =
					Messages.get(MessageKeys.msg_matlab_path_not_valid, path.getAbsolutePath());
			}
		} catch (StartupCommandException startupCommand) {
			errorStatus.message =
				Messages.get(MessageKeys.msg_startup_cmd_error,
						startupCommand.getCommand(), startupCommand.getReason());
		} catch (ModelException model) {
			errorStatus.message = Messages.get(MessageKeys.msg_generic_matlab_error);
		} catch (DisplayException display) {
			errorStatus.message = Messages.get(MessageKeys.msg_err_display_element);
			if (display.hasDetail()) {
				errorStatus.detail = display.getDetail();
			}
		} catch (MergeException merge) {
			if (ProductInfo.getInstance().isCauseSync()) {
				errorStatus.message =
					Messages.get(MessageKeys.msg_could_not_find_sf_object_cause_sync);
			} else {
				errorStatus.message =
					Messages.get(MessageKeys.msg_could_not_find_sf_object_sync);
			}
		} catch (ModelSaveException save) {
			String modelName = PathUtils.pathOf(save.getFile());
			errorStatus.message =
				Messages.get(MessageKeys.msg_err_model_save, modelName);
			errorStatus.detail = save.getMessage();
		} catch (MatlabCommandException command) {
			errorStatus.message = Messages.get(MessageKeys.msg_dlg_matlab_command_error);
			errorStatus.detail = command.getMessage();
		} catch (MatlabRuntimeException runtime) {
			errorStatus.message = Messages.get(MessageKeys.msg_generic_matlab_error);
			errorStatus.detail = runtime.getMessage();
		} catch (BreakLinksException e1) {
			errorStatus.message = Messages.get(MessageKeys.msg_dlg_unable_to_break_links,
					PathUtils.pathOf(e1.getFile()));
			if (e1.getCause() != null)
				errorStatus.detail = e1.getCause().getMessage();
		} catch (UnsupportedVersionException unsupported) {
			errorStatus.message = Messages.get(MessageKeys.msg_dlg_unverified_matlab_version,
					SimMerge.getProductName(), unsupported.getVersionName());
			// The only case downgraded from the default ERROR severity.
			errorStatus.severity = Severity.WARNING;
		} catch (ConnectionException exception) {
			errorStatus.message = Messages.get(MessageKeys.msg_generic_matlab_error);
		}
		return errorStatus;
	}

	/**
	 * Extracts a message from specific types of exceptions, or returns null
	 * if no message could be extracted.
	 */
	public static String errorMessageOf(ConnectionException e) {
		// Only MatlabCommandException yields text; every other type gives null.
		try {
			throw e;
		} catch (MatlabCommandException command) {
			return command.getMessage();
		} catch (ConnectionException exception) {
			return null;
		}
	}

	/**
	 * Connect to MATLAB's JMI java stack.
	 */
	public static boolean connectJmi(final int connectionType) {
		try {
			final EngineConnection handle = EngineFactory.createJmi(connectionType);

			MatlabEngine matlabEngine = new MatlabEngine(handle.getHandle());

			ConnectionRequest defaultRequest = getDefaultRequest();
			try {
				checkCompatibility(defaultRequest, matlabEngine);
			} finally {
				// A connection that fails the check is ended; the hosting MATLAB goes on.
				if (!defaultRequest.isCompatible()) {
					matlabEngine.startJmi();
					matlabEngine.shutdown();
				}
			}

			// The engine, the JMI flag and the type are recorded only when the default request
			// passes the license check.
			if (defaultRequest.isCompatible()) {
				engine = matlabEngine;
				configureSession(engine);
				jmiConnected = true;
				jmiType = connectionType;
				engine.startJmi();
				logger.info("MATLAB - Connection Type: JMI.");
			}
			return defaultRequest.isCompatible();
		} catch (final EngineConnectException e) {
			// EngineConnectException is rethrown as ConnectionException, the type that
			// buildErrorStatus handles.
			throw new ConnectionException(e.getMessage());
		}
	}

	/**
	 * Returns true if this MATLAB connection is enabled using JMI.
	 */
	public static boolean isJmiEnabled() {
		return jmiConnected;
	}

	public static ConnectionRequest getDefaultRequest() {
		return ConnectionRequest.DEFAULT;
	}

	/**
	 * @return the JMI connection type used in {@link MatlabConnection#connectJmi(int)}
	 * @throws ConnectionException if the JMI connection method was not used
	 */
	public static int getJmiType() throws ConnectionException {
		if (!jmiConnected) {
			throw new ConnectionException("JMI connection method is not enabled.");
		}
		return jmiType;
	}
}
