package jaltalio;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A MATLAB session as the program uses it. Each member turns into MATLAB command text, runs it through the
 * Engine API session it wraps and reads the answer back. It also keeps the models the program opened.
 */
public class MatlabEngine {

	private static final Logger logger = LoggerFactory.getLogger(MatlabEngine.class);

	/** The MATLAB variable that answers are read from. */
	private static final String ANSWER = "sm_answer";

	private final com.mathworks.engine.MatlabEngine matlab;

	/** The models the program opened, by name, in the order they were opened. */
	private final Map<String, OpenSystem> openSystems = new LinkedHashMap<>();

	/** The models loaded with {@link #loadSystem(String)} and not opened since. */
	private final Set<String> loadedSystems = new HashSet<>();

	/** The files models are saved to when they are closed, by name, where not their own. */
	private final Map<String, File> saveFiles = new HashMap<>();

	private boolean keepEngine;
	private boolean closed;
	private MatlabVersion release;
	private int variableCount;

	/**
	 * @param handle the Engine API session ({@link EngineConnection#getHandle()})
	 */
	public MatlabEngine(Object handle) {
		this.matlab = (com.mathworks.engine.MatlabEngine) handle;
	}

	/**
	 * Whether {@link #shutdown()} leaves MATLAB running.
	 */
	public void setKeepEngine(boolean keepEngine) {
		this.keepEngine = keepEngine;
	}

	/**
	 * Runs commands for code that reports MATLAB's errors as {@link EngineException}.
	 */
	public CommandRunner getCommandRunner() {
		return new CommandRunner() {
			@Override
			public void run(String command) {
				try {
					evalCommand(command);
				} catch (ConnectionException e) {
					throw new EngineException(e.getMessage(), e);
				}
			}

			@Override
			public String evaluate(String expression) {
				try {
					return evalExpression(expression);
				} catch (ConnectionException e) {
					throw new EngineException(e.getMessage(), e);
				}
			}
		};
	}

	/**
	 * Puts a folder at the front of MATLAB's path.
	 */
	public void setPath(String dir) {
		addPath(dir);
	}

	/**
	 * Puts a folder at the front of MATLAB's path.
	 */
	public void addPath(String dir) {
		evalCommand("addpath(" + MatlabStrings.quote(dir) + ");");
	}

	/**
	 * MATLAB's path, folders separated by the path separator.
	 */
	public String getPath() {
		return evalExpression("path");
	}

	/**
	 * Defines the highlight scheme that the program colours changes with.
	 */
	public void applyColorSetting(ColorSetting setting) {
		evalCommand("set_param(0, 'HiliteAncestorsData', " + setting.toStruct() + ");");
	}

	/**
	 * What this session can do: see {@link #supports(ModelFeature)}.
	 */
	public MatlabEngine getCapabilities() {
		return this;
	}

	/**
	 * Whether MATLAB's release has the feature.
	 */
	public boolean supports(ModelFeature feature) {
		return getRelease().compareTo(feature.getId()) >= 0;
	}

	/**
	 * MATLAB's release, read once. A MATLAB that does not tell is taken to be the first release with the
	 * Engine API for Java, the oldest that can be reached this way.
	 */
	public MatlabVersion getRelease() {
		if (release == null) {
			release = MatlabVersion.parse(evalExpression("version"));
			if (release == null) {
				logger.warn("MATLAB did not give its version");
				release = ModelFeature.VERSION_CHECK.getId();
			}
		}
		return release;
	}

	public boolean isClosed() {
		return closed;
	}

	/**
	 * Ends the session, or only this connection to it when the engine is kept.
	 */
	public void shutdown() {
		try {
			if (keepEngine)
				matlab.disconnect();
			else
				matlab.quit();
		} catch (com.mathworks.engine.EngineException e) {
			throw new ConnectionException("MATLAB did not shut down", e);
		} finally {
			closed = true;
		}
	}

	/**
	 * Marks the session as the MATLAB that hosts the program (JMI), which the program must not end.
	 */
	public void startJmi() {
		keepEngine = true;
	}

	/**
	 * The models the program opened and has not forgotten, by name.
	 */
	public Map<String, OpenSystem> getOpenSystems() {
		return openSystems;
	}

	public void forgetSystem(String name) {
		openSystems.remove(name);
	}

	/**
	 * Whether the model is in MATLAB's memory.
	 */
	public boolean isOpen(String name) {
		return MatlabStrings.isTrue(evalExpression("bdIsLoaded(" + MatlabStrings.quote(name) + ")"));
	}

	/**
	 * Whether the model has unsaved changes.
	 *
	 * @throws ModelLookupException if MATLAB has no such model
	 */
	public boolean isDirty(String name) {
		try {
			return "on".equals(evalExpression("get_param(" + MatlabStrings.quote(name) + ", 'Dirty')"));
		} catch (MatlabCommandException e) {
			throw new ModelLookupException(e.getMessage());
		}
	}

	/**
	 * Closes the model.
	 *
	 * @param saveFlag 1 to save it first (to its own file, or the one {@link #saveTo(String, File)} gave), 0 to drop
	 *            its changes
	 */
	public void closeSystem(String name, int saveFlag) {
		final File file = saveFiles.remove(name);
		if (saveFlag == 1 && file != null) {
			// Saved under another file name, the model takes that name.
			evalCommand("save_system(" + MatlabStrings.quote(name) + ", " + MatlabStrings.quote(file.getAbsolutePath()) + ");");
			name = MatlabStrings.modelName(file);
			saveFlag = 0;
		}
		evalCommand("close_system(" + MatlabStrings.quote(name) + ", " + saveFlag + ");");
	}

	/**
	 * Has {@link #closeSystem(String, int)} save the model to the given file instead of its own.
	 */
	public void saveTo(String name, File file) {
		saveFiles.put(name, file);
	}

	public void save(String name) {
		evalCommand("save_system(" + MatlabStrings.quote(name) + ");");
	}

	/**
	 * Saves the model under a file name that MATLAB asks the user for; nothing is saved if the user cancels.
	 */
	public void saveAs(String name) {
		evalCommand("[sm_file, sm_dir] = uiputfile({'*.slx';'*.mdl'}, 'Save As', " + MatlabStrings.quote(name) + ");"
				+ " if ischar(sm_file), save_system(" + MatlabStrings.quote(name) + ", fullfile(sm_dir, sm_file)); end");
	}

	/**
	 * Loads the model into memory without a window, and records it as loaded.
	 */
	public void loadSystem(String name) {
		evalCommand("load_system(" + MatlabStrings.quote(name) + ");");
		loadedSystems.add(name);
	}

	/**
	 * Whether the model was loaded with {@link #loadSystem(String)} and not unloaded since.
	 */
	public boolean isLoaded(String name) {
		return loadedSystems.contains(name);
	}

	/**
	 * Drops the record that the model is only loaded.
	 */
	public void unload(String name) {
		loadedSystems.remove(name);
	}

	/**
	 * Opens the model's window and records it for {@link MatlabConnection#closeOpenSystems}.
	 *
	 * @param saveFlag -1 to ask before closing it when dirty, 0 to close it without saving
	 * @param lastModified the time the model file was last modified (MATLAB reads the file itself)
	 */
	public void openModel(String name, int saveFlag, long lastModified) {
		evalCommand("open_system(" + MatlabStrings.quote(name) + ");");
		openSystems.put(name, new OpenSystem(name, saveFlag));
	}

	/**
	 * Sets a parameter; object and value are MATLAB expressions.
	 */
	public void setParam(String object, String param, String value) {
		evalCommand("set_param(" + object + ", " + MatlabStrings.quote(param) + ", " + value + ");");
	}

	/**
	 * Sets a parameter of a model read in the given charset. The Engine API hands text to MATLAB as Unicode,
	 * so the charset asks for no conversion.
	 */
	public void setParam(String object, String param, String value, Charset charset) {
		setParam(object, param, value);
	}

	/**
	 * A parameter's value as text; the object is a MATLAB expression.
	 */
	public String getParam(String object, String param) {
		return evalExpression("get_param(" + object + ", " + MatlabStrings.quote(param) + ")");
	}

	/**
	 * A parameter's value of a model read in the given charset (see {@link #setParam(String, String, String, Charset)}).
	 */
	public String getParam(String object, String param, Charset charset) {
		return getParam(object, param);
	}

	/**
	 * Puts the properties of the signal leaving a block's output port into a MATLAB variable (a struct).
	 *
	 * @param block the block's path
	 * @param port the port: its number, or the name of a special port such as "state"
	 */
	public void getSignal(String variable, String block, String port, Charset charset) {
		String handles = port.matches("\\d+") ? "Outport(" + port + ")"
				: Character.toUpperCase(port.charAt(0)) + port.substring(1);
		evalCommand("sm_ports = get_param(" + MatlabStrings.quote(block) + ", 'PortHandles'); " + variable + " = get(sm_ports." + handles + ");");
	}

	/**
	 * Runs MATLAB statements.
	 *
	 * @throws MatlabCommandException if MATLAB reports an error
	 */
	public void evalCommand(String command) {
		try {
			matlab.eval(command);
		} catch (ExecutionException e) {
			throw new MatlabCommandException(command + ": " + e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ConnectionException("Interrupted while MATLAB ran " + command, e);
		} catch (IllegalStateException e) {
			throw new ConnectionException("MATLAB is not connected", e);
		}
	}

	/**
	 * The value of a MATLAB expression as text ("" for an empty value).
	 */
	public String evalExpression(String expression) {
		evalCommand(ANSWER + " = " + expression + ";");
		return getVariable(ANSWER);
	}

	/**
	 * The value of a MATLAB variable as text: a logical value gives "1" or "0", a whole number its
	 * digits, an empty value "".
	 */
	public String getVariable(String name) {
		Object value;
		try {
			value = matlab.getVariable(name);
		} catch (ExecutionException e) {
			throw new MatlabCommandException(e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ConnectionException("Interrupted while MATLAB read " + name, e);
		} catch (IllegalStateException e) {
			throw new ConnectionException("MATLAB is not connected", e);
		}
		if (value instanceof String)
			return (String) value;
		if (value instanceof Boolean)
			return ((Boolean) value) ? "1" : "0";
		if (value instanceof Number) {
			double d = ((Number) value).doubleValue();
			return d == Math.rint(d) && !Double.isInfinite(d) ? Long.toString((long) d) : Double.toString(d);
		}
		if (value instanceof char[])
			return new String((char[]) value);
		return "";
	}

	/**
	 * Whether the MATLAB variable exists.
	 */
	public boolean isVariableSet(String name) {
		return MatlabStrings.isTrue(evalExpression("exist(" + MatlabStrings.quote(name) + ", 'var')"));
	}

	/**
	 * Runs MATLAB statements.
	 *
	 * @throws EvalException if MATLAB reports an error
	 */
	public void eval(String command) {
		try {
			evalCommand(command);
		} catch (MatlabCommandException e) {
			throw new EvalException(e.getMessage());
		}
	}

	/**
	 * The class of a MATLAB variable's value ("Stateflow.State", "Simulink.Root").
	 */
	public String evalVariable(String name) {
		return evalExpression("class(" + name + ")");
	}

	/**
	 * Whether the value of a MATLAB variable is empty.
	 */
	public boolean isEmpty(String name) {
		return MatlabStrings.isTrue(evalExpression("isempty(" + name + ")"));
	}

	/**
	 * The number of elements of a MATLAB variable's value.
	 */
	public int count(String name) {
		String n = evalExpression("numel(" + name + ")");
		return n.isEmpty() ? 0 : Integer.parseInt(n);
	}

	/**
	 * Same as {@link #count(String)}.
	 */
	public int getLength(String name) {
		return count(name);
	}

	/**
	 * Whether the value of a MATLAB variable is of the class or a subclass of it.
	 */
	public boolean isInstanceOf(String name, String className) {
		return MatlabStrings.isTrue(evalExpression("isa(" + name + ", " + MatlabStrings.quote(className) + ")"));
	}

	/**
	 * Sets a MATLAB variable to the root of the Stateflow objects.
	 */
	public void assignRoot(String name) {
		assign(name, "sfroot");
	}

	/**
	 * A variable name not handed out before in this session.
	 */
	public String newVariable(String prefix) {
		return prefix + "_" + (++variableCount);
	}

	/**
	 * Sets a MATLAB variable to the value of an expression.
	 */
	public void assign(String name, String expression) {
		evalCommand(name + " = " + expression + ";");
	}

	/**
	 * Same as {@link #assign(String, String)}.
	 */
	public void assignVariable(String name, String expression) {
		assign(name, expression);
	}

	/**
	 * Same as {@link #assign(String, String)}.
	 */
	public void setVariable(String name, String expression) {
		assign(name, expression);
	}

	/**
	 * Calls a MATLAB function: {@code [o1, o2] = fn(a1, a2);}. The arguments are MATLAB expressions.
	 */
	public void call(String[] outputs, String function, String[] args) {
		evalCommand("[" + String.join(", ", outputs) + "] = " + function + "(" + String.join(", ", args) + ");");
	}

	/**
	 * Same as {@link #call(String[], String, String[])}.
	 */
	public void runCommand(String[] outputs, String function, String[] args) {
		call(outputs, function, args);
	}

	/**
	 * The latest of the program's release milestones that MATLAB's release has reached.
	 */
	public ModelFeature getModelFeature() {
		ModelFeature reached = ModelFeature.R14SP1_SUPPORT;
		for (ModelFeature feature : ModelFeature.values()) {
			if (supports(feature) && feature.isAfter(reached))
				reached = feature;
		}
		return reached;
	}

	/**
	 * The class of an object's property value ("Stateflow.JunctionPosition"), or "" when the property is empty.
	 */
	public String getProperty(String name, String property) {
		String value = name + "." + property;
		return isEmpty(value) ? "" : evalVariable(value);
	}

	/**
	 * Makes the port the object copied with a junction (an entry or exit junction of a subchart is its port).
	 */
	public void attachPort(MatlabEngine engine, String port, String junction) {
		engine.assign(port, junction);
	}

	/**
	 * Searches the Stateflow objects of a class under a parent by path and one more property.
	 * Text reaches MATLAB as Unicode through the Engine API, so the charset asks for no conversion here or in the
	 * other searches.
	 *
	 * @param result the variable the matches go into
	 * @param path the MATLAB expression of the path
	 * @param value the MATLAB expression of the property's value
	 */
	public void findByProperty(String result, String parent, String sfClass, String path, String property, String value,
			Charset charset) {
		find(result, parent, "'-isa', " + MatlabStrings.quote(sfClass) + ", 'Path', " + path + ", "
				+ MatlabStrings.quote(property) + ", " + value);
	}

	/** Searches the Stateflow objects under a parent by name and path. */
	public void findByName(String result, String parent, String name, String path, Charset charset) {
		find(result, parent, "'Path', " + path + ", 'Name', " + name);
	}

	/** Searches the junctions of a type (HISTORY, CONNECTIVE) under a parent by path. */
	public void findJunction(String result, String parent, String type, String path, Charset charset) {
		find(result, parent, "'-isa', 'Stateflow.Junction', 'Path', " + path + ", 'Type', " + MatlabStrings.quote(type));
	}

	/** Searches the transitions under a parent by path, label and the point ([x y]) where they leave their source. */
	public void findTransition(String result, String parent, String path, String label, String sourcePoint,
			Charset charset) {
		find(result, parent, "'-isa', 'Stateflow.Transition', 'Path', " + path + ", 'LabelString', " + label
				+ ", 'SourceEndpoint', " + sourcePoint);
	}

	/** Searches the machine (model) of a name under the root. */
	public void findMachine(String result, String root, String machineName) {
		find(result, root, "'-isa', 'Stateflow.Machine', 'Name', " + MatlabStrings.quote(machineName));
	}

	/** Searches the charts of a class under the root by path. */
	public void findChart(String result, String root, String chartClass, String path, Charset charset) {
		find(result, root, "'-isa', " + MatlabStrings.quote(chartClass) + ", 'Path', " + path);
	}

	/** Searches the objects of a class in a chart by path and name. */
	public void findNamedInChart(String result, String chart, String sfClass, String path, String name,
			Charset charset) {
		find(result, chart, "'-isa', " + MatlabStrings.quote(sfClass) + ", 'Path', " + path + ", 'Name', " + name);
	}

	/** Searches the objects of a class that belong to the machine itself, by name. */
	public void findNamedInMachine(String result, String machine, String sfClass, String name, Charset charset) {
		find(result, machine, "'-isa', " + MatlabStrings.quote(sfClass) + ", '-depth', 1, 'Name', " + name);
	}

	/** Searches the states under a parent by path and position ([x y w h]). */
	public void findStateByPosition(String result, String parent, String path, String position, Charset charset) {
		find(result, parent, "'-isa', 'Stateflow.State', 'Path', " + path + ", 'Position', " + position);
	}

	/** Searches the data, events or messages under a parent by path and port number. */
	public void findScopedObject(String result, String parent, String path, String port, Charset charset) {
		find(result, parent, "'Path', " + path + ", 'Port', "
				+ (com.garravik.product.simmerge.Numbers.isNumber(port) ? port : MatlabStrings.quote(port)));
	}

	private void find(String result, String parent, String criteria) {
		assign(result, parent + ".find(" + criteria + ")");
	}
}
