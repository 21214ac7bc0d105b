package jaltalio;

import com.garravik.component.l10n.messages.CommonMessageKeys;
import com.garravik.module.util.PathUtils;
import com.garravik.product.simmerge.l10n.messages.MessageKeys;

import java.io.File;
import java.nio.charset.Charset;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModelUtils {

	private static final Logger logger = LoggerFactory.getLogger(ModelUtils.class);

	/**
	 * Returns null when the model is not open, is not dirty, or disappears during the lookup. A
	 * null from the handler becomes CANCEL.
	 */
	public static PromptResult promptSaveSystem(
	        MatlabEngine engine,
	        SystemPromptHandler handler,
	        String modelName,
	        boolean saveAs) {
		if (!engine.isOpen(modelName)) {
			return null;
		}
		PromptResult result;
		try {
			if (!engine.isDirty(modelName)) {
				return null;
			}
			result = handler.prompt(SystemAction.SAVE_SYSTEM, modelName);
			if (result == null) {
				return PromptResult.CANCEL;
			} else if (result == PromptResult.YES) {
				// Saves only on YES. NO is returned without saving.
				if (saveAs) {
					engine.saveAs(modelName);
				} else {
					engine.save(modelName);
				}
			}
			return result;
		} catch (ModelLookupException e) {
			return null;
		}
	}

	/**
	 * Opens the specified file in Matlab and performs color hiliting if necessary
	 *
	 * @param file      the file to open
	 * @param request   identifies the side, tree context and type of hiliting to perform
	 * @param listener  the progress listener
	 */
	public static void openAndHighlight(MatlabEngine engine, File file, HiliteRequest request, LicenseListener listener) {
		// Order matters: the model is loaded and highlighted first, and then its subsystems are
		// closed and the model window is opened.
		openOrHighlightModel(engine, file, request, listener);
		openModel(file, engine);
	}

	/**
	 * Activates an already opened Simulink model in Matlab
	 */
	public static void openModel(File file, MatlabEngine engine) {
		String modelName = MatlabStrings.modelName(file);

		closeSubsystems(engine, modelName);

		// Activate the opened model.
		engine.setParam("'" + modelName + "'", "Open", "'on'");
	}

	/**
	 * Opens the specified model in Matlab and performs hiliting if required.
	 *
	 * @param modelFile the file to open
	 * @param request identifies the side, tree context and type of hiliting to perform
	 * @param monitor the progress listener
	 */
	public static void openOrHighlightModel(
			MatlabEngine engine, File modelFile, HiliteRequest request, LicenseListener monitor) {
		String modelName = MatlabStrings.modelName(modelFile);
		if (! engine.isOpen(modelName)) {
			logger.info("'" + modelName + "' model is not open. Opening it now...");
			loadModel(engine, modelFile);
			logger.info("'" + modelName + "' model opened.");
			MatlabConnection.addMatlabPath();
			// Highlighting happens only when this call loads the model, not for a model that is
			// already open.
			if (request != null) {
				highlightWithColors(modelFile, request, engine, monitor);
			}
		} else {
			if (engine.isLoaded(modelName)) {
				engine.unload(modelName);
			}
		}
	}

	/**
	 * Performs highlighting of model changes with fill colors.
	 */
	public static void highlightWithColors(
	        File modelFile, HiliteRequest request, MatlabEngine engine, LicenseListener listener) {
		ProgressAdapter adapter = new ProgressAdapter(listener);
		ProgressSink model = new ProgressSinkImpl(adapter);
		adapter.setMessage(
		        Messages.get(
		                MessageKeys.task_hilite_changes_in_model,
		                modelFile.getName()));
		// The progress sink is closed on every early return.
		model.setRoot(request.getContext().getRoot());
		if (request.getSide().equals(ChangeSide.Base)) {
			// base changes are not hilited
			model.close();
			return;
		}

		ColorHiliter hiliter = new ColorHiliter(model, request.getSide(), engine, true);

		try {
			// setColors is skipped when the MATLAB variable simmerge_hiliting_colors_set exists.
			if (! engine.isVariableSet("simmerge_hiliting_colors_set"))
				hiliter.setColors();
			if (request.isSaveRequested()) {
				hiliter.applyColors(modelFile);
			}
		} catch (ConnectionException e) {
			logger.error("Unable to set highlighting colors", e);
			ErrorStatus.showError(
			        Messages.get(MessageKeys.msg_dlg_could_not_set_hilite_colors),
			        Messages.get(CommonMessageKeys.error));
			model.close();
			return;
		}
		// Registered before running, so the hiliter is findable even if run reports errors.
		HiliteRegistry.register(request.getContext().getTree(), hiliter);

		hiliter.run();
		
		if (hiliter.hasErrors() || hiliter.hasWarnings()) {
			ErrorStatus.showDetailedError(
			        Messages.get(MessageKeys.msg_dlg_hilite_problems),
			        Messages.get(MessageKeys.title_dlg_hilite_problems),
			        hiliter.getErrorText() + "\n" + hiliter.getWarningText());
		}
	}

	/**
	 * Performs highlighting of model changes with overlay marks.
	 */
	public static void highlightWithMarks(
	        File modelFile, HiliteRequest request, MatlabEngine engine, LicenseListener listener) {
		ProgressAdapter adapter = new ProgressAdapter(listener);
		ProgressSink model = new ProgressSinkImpl(adapter);
		adapter.setMessage(
		        Messages.get(
		                MessageKeys.task_hilite_changes_in_model,
		                modelFile.getName()));
		model.setRoot(request.getContext().getRoot());
		if (request.getSide().equals(ChangeSide.Base)) {
			// base changes are not hilited
			model.close();
			return;
		}

		// Marks are run only when colour highlighting is turned off, or when the side's root is a
		// SimulinkModel with no modelInfo.
		boolean useMarks = false;
		if (!Preferences.getInstance().hiliteColors.getValue()) {
			useMarks = true;
		} else {
			DiffTree tree = request.getContext().getTree();
			BlockElement element = request.getSide().equals(ChangeSide.Target) ?
					tree.getModel().getTargetRoot() : tree.getModel().getContribRoot();
			if (element instanceof SimulinkModel) {
				useMarks = ((SimulinkModel)element).modelInfo == null;
			}
		}
		MarkHiliter hiliter = new MarkHiliter(model, request.getSide(), engine, useMarks, modelFile);

		try {
			hiliter.prepare(modelFile);
		} catch (ConnectionException e) {
			logger.error("Unable to set highlighting colors", e);
			ErrorStatus.showError(
			        Messages.get(MessageKeys.msg_dlg_could_not_set_hilite_colors),
			        Messages.get(CommonMessageKeys.error));
			model.close();
			return;
		}
		
		HiliteRegistry.register(request.getContext().getTree(), hiliter);

		if (useMarks)
			hiliter.run();
		
		if (hiliter.hasErrors() || hiliter.hasWarnings()) {
			ErrorStatus.showDetailedError(
			        Messages.get(MessageKeys.msg_dlg_hilite_problems),
			        Messages.get(MessageKeys.title_dlg_hilite_problems),
			        hiliter.getErrorText() + "\n" + hiliter.getWarningText());
		}
	}

	/**
	 * Closes all subsystems of the model.
	 *
	 * @param modelName name of the model
	 * @param engine the Matlab engine
	 * @throws ConnectionException on error
	 */
	public static void closeSubsystems(MatlabEngine engine, String modelName) {
		// Closes every open subsystem, including those under masks, and then the model window. An
		// empty result makes the loop a no-op.
		engine.evalCommand(
			"ss = find_system('" + modelName + "', 'LookUnderMasks', 'all', 'BlockType', 'SubSystem', 'Open', 'on');"
			+ " for k=1:numel(ss), set_param(ss{k}, 'Open', 'off'); end");

		engine.setParam("'" + modelName + "'", "Open", "'off'");
	}

	/**
	 * Loads a Simulink model in Matlab.
	 */
	public static void loadModel(MatlabEngine engine, File file) {
		String dir = file.getParent();
		String name = PathUtils.stripExtension(file.getName());

		// The parent folder goes on the MATLAB path so the model can be loaded by bare name
		// without its extension.
		engine.addPath(dir);
		engine.loadSystem(name);
		if (engine.isLoaded(name))
			engine.unload(name);

		// -1: ask the user before saving when the model is closed
		engine.openModel(name, -1, file.lastModified());
	}

	private static final String NAME = "jaltalio_name";
	private static final String OBJECT = "jaltalio_currObj";

	/**
	 * Gets the Matlab object path of a named variable in the form of a list
	 * with objects from the object root to the object itself.
	 *
	 * @param objectName the name of the Matlab object
	 */
	public static ObjectPath getObjectPath(MatlabEngine engine, String objectName)
	{
		LinkedList path = new LinkedList();

		engine.assignVariable(OBJECT, objectName);

		String type = engine.evalVariable(OBJECT);
		// Walks parent by parent until Simulink.Root.
		while (!"Simulink.Root".equals(type))
		{
			// Boxes and states are named by LabelString, other objects by Name.
			if ("Stateflow.Box".equals(type) ||
					"Stateflow.State".equals(type))
				engine.setVariable(NAME, OBJECT+".LabelString");
			else
				engine.setVariable(NAME, OBJECT+".Name");

			String name = engine.getVariable(NAME);
			// Prepends, so the list runs from the root down to the object.
			path.addFirst(name);

			engine.assignVariable(OBJECT, OBJECT + ".getParent");

			type = engine.evalVariable(OBJECT);
		}

		return new ObjectPath(path);
	}

	public static boolean isOpen(MatlabEngine engine, String[] block, Charset charset)
	{
		String open = engine.getParam(MatlabArrays.toCellArray(block),
				"Open", charset);
		return "on".equals(open);
	}

	public static void setOpenBlocks(MatlabEngine engine, String[] blocks, Charset charset)
	{
		setOpen(engine, MatlabArrays.toCellArray(blocks), charset);
	}

	public static void setOpen(MatlabEngine engine, String target, Charset charset)
	{
		engine.setParam(target, "Open", "'on'", charset);
	}

	public static String getPort(MatlabEngine engine, String block, PortReference portRef,
			Charset charset)
	{
		return engine.getParam(MatlabArrays.portRef(portRef), "Port",
				charset);
	}

	/**
	 * Returns the destination port value of a chart object in Matlab.
	 *
	 * @param chartObject the chart object whose value to retrieve
	 * @return the port value as string, or null if the port cannot be resolved
	 */
	public static String getPortValue(MatlabEngine engine, String fileName, ChartObject chartObject)
	{
		String destPortRef = resolvePort(engine, fileName, chartObject);
		String portVal = null;
		if (destPortRef != null)
			portVal = engine.getParam(destPortRef, "Port");
		return portVal;
	}

	/**
	 * Resolves {@code ChartObject} to a Matlab port reference string.
	 *
	 * @param chartObject a Stateflow element
	 * @return Matlab port reference to this element, or null for other element types
	 */
	private static String resolvePort(MatlabEngine engine, String fileName, ChartObject chartObject)
	{
		String port = null;
		if (chartObject instanceof Data) {
			port = SimmergePathHelper.resolveInputDataObject(engine, fileName, (Data) chartObject);
		} else if (chartObject instanceof Event) {
			port = SimmergePathHelper.resolveEventObject(engine, fileName, (Event) chartObject);
		} else if (chartObject instanceof ChartOutputData) {
			port = SimmergePathHelper.resolveOutputDataObject(engine, fileName, (ChartOutputData) chartObject);
		}
		return port;
	}

	/**
	 * Checks the variable {@code retValue} and throws if it is not true.
	 *
	 * @throws MatlabRuntimeException if {@code retValue} is not true.
	 */
	public static void assertSuccess(MatlabEngine engine, String function)
	{
		String returnVal = null;
		{
			// Evaluate "retValue == 1"; if the engine cannot evaluate the
			// expression, read "retValue" directly instead.

			final String expression = "retValue == 1";

			// Any exception from the comparison falls back to reading retValue directly.
			try {
				returnVal = engine.evalExpression(expression);
			} catch (Exception e) {
				returnVal = engine.getVariable("retValue");
			}
		}

		// On failure the message comes from the MATLAB variable errorMsg.
		if (!MatlabStrings.isTrue(returnVal)) {
			String errorMsg = engine.getVariable("errorMsg");
			throw new MatlabRuntimeException(function, errorMsg);
		}
	}


	/**
	 * Gets a meaningful description of a line. The description is taken from
	 * the Matlab simulink engine and pertains to the source (driving port)
	 * of the line. The returned string is suitable to be displayed by the
	 * UI.
	 *
	 * @param line line to describe
	 * @return a string describing this line
	 * @throws DisplayException if the line has no source block or source port
	 */
	public static String describeLine(Line line, MatlabEngine engine)
	throws DisplayException
	{
		Block block = line.getSrcBlockObject();
		if (null == block) {
			throw new DisplayException(
			"Unable to display disconnected line. No Source block.");
		}
		ConfigParam port = line.getSrcPortAttr();
		if (null == port) {
			throw new DisplayException(
			"Unable to display line. Missing source port for line.");
		}

		String sourcePath = MatlabArrays.withBlock(
				MatlabArrays.blockPath(block),
				block);
		// Requires both a source block and a source port, because the description comes from the
		// driving port.
		return getOutputSignal(engine, sourcePath, port.getValue().getText(), line.getCharset());
	}

	/**
	 * Gets the signal description that originates from {@code port}.
	 *
	 * @param port port to get description for
	 * @return name of the Matlab variable holding the description
	 */
	private static String getOutputSignal(MatlabEngine engine, String block, String port,
			Charset charset) {
		// Returns the name of the MATLAB variable that holds the signal, not its text.
		String signalVar = engine.newVariable("jaltalio_getoutputsignal");

		engine.getSignal(signalVar, block, port, charset);

		return signalVar;
	}

	public static void unhiliteChange(String lastDisplayedElement, MatlabEngine engine) {
		{
			String currentArg = MatlabStrings.escape(lastDisplayedElement);
			engine.runCommand(
					CommandTarget.DEFAULT,
					"sm_unhilite_last_displayed",
					new String[] {currentArg});
		}

		// A failed unhilite is only logged, since the element may no longer exist.
		try {
			assertSuccess(engine, "sm_unhilite_last_displayed");
		} catch (ConnectionException e) {
			logger.warn("Unable to unhilite change. This usually occurs " +
					"when the last displayed element was deleted/overwritten.", e);
		}
	}

	public static void rehiliteChange(String lastDisplayedElement, MatlabEngine engine) {
		{
			String currentArg = MatlabStrings.escape(lastDisplayedElement);
			engine.runCommand(
					CommandTarget.DEFAULT,
					"sm_rehilite_last_displayed",
					new String[] {currentArg});
		}

		try {
			assertSuccess(engine, "sm_rehilite_last_displayed");
		} catch (ConnectionException e) {
			logger.warn("Unable to rehilite change. This usually occurs " +
					"when the last displayed element was deleted.", e);
		}
	}

	public static void unhiliteAll(File file, MatlabEngine engine) {
		String system = MatlabStrings.modelName(file);
		{
			String quotedSystem = MatlabStrings.escape(system);
			engine.runCommand(
					CommandTarget.DEFAULT,
					"sm_unhilite_all",
					new String[] {quotedSystem});
		}
		// Unlike unhilite and rehilite of one change, a failure here is thrown.
		assertSuccess(engine, "sm_unhilite_all");
	}

	/**
	 * Breaks libraries on model in {@code file}.
	 *
	 * @param origFile the model to break
	 * @param inFile model with processed libraries
	 * @param outFile output file
	 * @param setupScriptPath setup script, or null if none
	 * @param setupScriptWorkingDir working directory of the setup script, or null if none
	 * @throws BreakLinksException on Matlab error
	 */
	public static void breakLinks(MatlabEngine engine, File origFile, File inFile, File outFile,
			File setupScriptPath, boolean inlineSubsystems, File setupScriptWorkingDir)
	{
		final String inFileName = PathUtils.pathOf(inFile);
		final String outFileName = PathUtils.pathOf(outFile);
		final String origInFileDir = PathUtils.pathOf(origFile.getParentFile());
		// A missing setup script or working directory is passed as an empty quoted string.
		final String setupScriptName = setupScriptPath == null ?
				"" :
				PathUtils.pathOf(setupScriptPath);
		final String setupScriptDir = setupScriptWorkingDir == null ?
				"" :
				PathUtils.pathOf(setupScriptWorkingDir);

		logger.info("About to break links on model.\n" +
				"  inFile:                '" + inFileName + "'\n" +
				"  outFile:               '" + outFileName + "'\n" +
				"  origInFileDir:         '" + origInFileDir + "'\n" +
				"  setupScriptPath:       '" + setupScriptName + "'\n" +
				"  setupScriptWorkingDir: '" + setupScriptDir + "'");

		try {
			// Saves the original model directory before sm_break_links runs.
			engine.evalCommand(formatCall("sd_save_model_dir", MatlabStrings.quote(origInFileDir)));
			// Positional arguments. inlineSubsystems goes unquoted as true or false.
			String[] argsToBreak = new String[] {
					MatlabStrings.quote(inFileName),
					MatlabStrings.quote(outFileName),
					MatlabStrings.quote(origInFileDir),
					MatlabStrings.quote(setupScriptName),
					Boolean.toString(inlineSubsystems),
					MatlabStrings.quote(setupScriptDir)};
			engine.runCommand(
					CommandTarget.DEFAULT,
					"sm_break_links",
					argsToBreak);
			assertSuccess(engine, "sm_break_links");
		} catch (ConnectionException e) {
			// Every ConnectionException is wrapped with origFile, not inFile.
			throw new BreakLinksException(null, e, origFile);
		}
		
		logger.info("Model with libraries inlined was saved to '" + outFileName + "'");
	}

	/**
	 * Checks whether the version is at least the one required by {@link ModelFeature#VERSION_CHECK}.
	 *
	 * @param version the MATLAB version to check, may be null
	 * @return whether the version is at least the required version
	 */
	public static boolean isVersionAtLeast(MatlabVersion version) {
		// Inclusive, and null gives false. The version branch in connectWithOptions instead
		// requires strictly newer.
		return version != null && version.compare(ModelFeature.VERSION_CHECK.getId()) >= 0;
	}

	/**
	 * Helper method to format MATLAB calls as strings.
	 */
	public static String formatCall(String functionName, String... args) {
		// Adds no quoting: formatCall("f", "'a'", "1") gives f('a',1).
		return functionName + "(" + String.join(",", args) + ")";
	}

}
