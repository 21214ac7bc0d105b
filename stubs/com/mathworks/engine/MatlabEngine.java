// Stand-in for MATLAB's Engine API for Java (com.mathworks.engine), which ships with MATLAB: see README.md.
package com.mathworks.engine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A connection to a MATLAB session. This stand-in plays MATLAB plainly: it appends every command to the file
 * that the system property {@code com.mathworks.engine.log} names, keeps the variables that simple assignments
 * set, the search path, the block diagrams opened, loaded, changed, saved and closed with their dirty flags, and
 * the Stateflow objects (a machine per loaded model, the objects that {@code Stateflow.X(parent)} creates with the
 * properties set on them, and the copies the product's helpers make), which {@code find} searches.
 * It answers a call of a product helper ({@code [retValue, errorMsg] = sm_...(...)}) with success, or with failure
 * when its first argument names a block of a model that is not loaded; a helper that edits a model marks it changed.
 * A query it does not model gets an empty answer ({@code []}). A model it loads from a file keeps that file: saving it under a new file name copies it
 * there, and {@code sm_break_links(in, out, ...)} copies the model in to out (it inlines no library content),
 * failing when in does not exist. For the workspace comparison it runs {@code clear}, {@code cd(folder)} and
 * {@code run(script)} (each statement of the script as above), lists the variables with {@code who} and shows one
 * with {@code evalc('disp(x)')}.
 */
public class MatlabEngine {

	private static final String LOG_PROPERTY = "com.mathworks.engine.log";

	private static final Pattern ASSIGNMENT = Pattern.compile("(?s)(\\[[^\\]]*\\]|[A-Za-z]\\w*)\\s*=(?!=)(.*)");
	private static final Pattern CALL = Pattern.compile("(?s)([A-Za-z][\\w.]*)\\s*(?:\\((.*)\\))?");
	private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z]\\w*");
	private static final Pattern PROPERTY_SET = Pattern.compile("(?s)([A-Za-z]\\w*)\\.([A-Za-z]\\w*)\\s*=(?!=)(.*)");
	private static final Pattern VECTOR = Pattern.compile("\\[[-+\\d.eE\\s,]*\\]");
	private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
	private static final Object NO_VALUE = new Object();

	/** The sessions shared with {@code matlab.engine.shareEngine}, by name. */
	private static final Map<String, Session> SHARED = new LinkedHashMap<>();
	private static int shareCount = 0;

	/** A running MATLAB: its workspace, path and block diagrams. */
	private static final class Session {
		final Map<String, Object> variables = new HashMap<>();
		final List<String> path = new ArrayList<>();
		final Map<String, Diagram> systems = new LinkedHashMap<>();
		final Map<String, Object> rootParams = new HashMap<>();
		/** The root of the Stateflow objects ({@code sfroot}); each loaded model has a machine under it. */
		final SfObject sfRoot = new SfObject("Stateflow.Root", null);
		String sharedName;
		/** The current folder, where {@code run} finds a script given by a relative name. */
		File folder = new File(".").getAbsoluteFile();
	}

	/** A Stateflow object: its class, parent, children and properties. */
	private static final class SfObject {
		final String cls;
		final SfObject parent;
		final List<SfObject> children = new ArrayList<>();
		final Map<String, Object> props = new HashMap<>();

		SfObject(String cls, SfObject parent) {
			this.cls = cls;
			this.parent = parent;
			if (parent != null)
				parent.children.add(this);
		}

		/** A property; Path is the chart's path, then the names of the objects between. */
		Object get(String prop) {
			if (!prop.equals("Path"))
				return props.get(prop);
			if (cls.equals("Stateflow.Machine") || parent == null)
				return props.get("Name");
			if (cls.equals("Stateflow.Chart"))
				return parent.get("Path") + "/" + props.get("Name");
			if (parent.cls.equals("Stateflow.Chart"))
				return parent.get("Path");
			Object label = parent.props.containsKey("Name") ? parent.props.get("Name") : parent.props.get("LabelString");
			return parent.get("Path") + "/" + label;
		}

		/** This object, then its descendants in pre-order, as MATLAB's find lists them. */
		void collect(List<SfObject> into) {
			into.add(this);
			for (SfObject child : children)
				child.collect(into);
		}
	}

	/** A block diagram in memory. */
	private static final class Diagram {
		File file;
		boolean open;
		boolean dirty;
		final Map<String, Object> params = new HashMap<>();
	}

	private final Session session;
	private boolean connected = true;

	private MatlabEngine(Session session) {
		this.session = session;
	}

	/**
	 * Starts a new MATLAB session with the given startup options.
	 */
	public static MatlabEngine startMatlab(String[] options) throws EngineException, InterruptedException {
		log("% startMatlab " + String.join(" ", options));
		return new MatlabEngine(new Session());
	}

	/**
	 * Names of the shared MATLAB sessions.
	 */
	public static String[] findMatlab() throws EngineException, InterruptedException {
		synchronized (SHARED) {
			return SHARED.keySet().toArray(new String[0]);
		}
	}

	/**
	 * Connects to the shared MATLAB session of the given name.
	 */
	public static MatlabEngine connectMatlab(String name) throws EngineException, InterruptedException {
		Session shared;
		synchronized (SHARED) {
			shared = SHARED.get(name);
		}
		if (shared == null)
			throw new EngineException("No shared MATLAB session named " + name);
		log("% connectMatlab " + name);
		return new MatlabEngine(shared);
	}

	/**
	 * Runs MATLAB statements.
	 */
	public void eval(String command) throws InterruptedException, ExecutionException {
		checkConnected();
		log(command);
		synchronized (session) {
			runStatements(command);
		}
	}

	/**
	 * Value of a workspace variable: String for text, Double for a number, Boolean for a logical value,
	 * an empty double[] for [].
	 */
	@SuppressWarnings("unchecked")
	public <T> T getVariable(String name) throws InterruptedException, ExecutionException {
		checkConnected();
		synchronized (session) {
			if (!session.variables.containsKey(name))
				throw new MatlabExecutionException("Undefined function or variable '" + name + "'.");
			return (T) session.variables.get(name);
		}
	}

	/**
	 * Ends this connection; the session goes on.
	 */
	public void disconnect() throws EngineException {
		connected = false;
	}

	/**
	 * Ends the MATLAB session.
	 */
	public void quit() throws EngineException {
		log("% quit");
		connected = false;
		synchronized (SHARED) {
			SHARED.remove(session.sharedName);
		}
	}

	private void checkConnected() {
		if (!connected)
			throw new IllegalStateException("MATLAB engine is disconnected.");
	}

	private void run(String statement) throws MatlabExecutionException {
		if (statement.isEmpty() || statement.startsWith("%"))
			return;
		Matcher property = PROPERTY_SET.matcher(statement);
		if (property.matches() && session.variables.get(property.group(1)) instanceof SfObject[]) {
			for (SfObject object : (SfObject[]) session.variables.get(property.group(1)))
				object.props.put(property.group(2), evaluate(property.group(3).trim()));
			return;
		}
		Matcher assignment = ASSIGNMENT.matcher(statement);
		if (assignment.matches()) {
			assign(assignment.group(1), assignment.group(2).trim());
			return;
		}
		Matcher call = CALL.matcher(statement);
		if (call.matches())
			call(call.group(1), call.group(2) == null ? new ArrayList<>() : arguments(call.group(2)));
	}

	private void assign(String target, String expression) throws MatlabExecutionException {
		if (!target.startsWith("[")) {
			session.variables.put(target, evaluate(expression));
			return;
		}
		List<String> outputs = new ArrayList<>();
		for (String output : target.substring(1, target.length() - 1).split("[\\s,]+")) {
			if (!output.isEmpty())
				outputs.add(output);
		}
		Matcher call = CALL.matcher(expression);
		boolean helper = call.matches() && call.group(1).startsWith("sm_");
		List<Object> helperArgs = call.group(2) == null ? new ArrayList<>() : arguments(call.group(2));
		String error = !helper ? "" : call.group(1).equals("sm_break_links") && call.group(2) != null ? breakLinks(helperArgs) : helperError(helperArgs);
		if (helper && error.isEmpty())
			markChanged(call.group(1), helperArgs);
		for (int i = 0; i < outputs.size(); i++) {
			Object value = new double[0];
			if (helper && i == 0)
				value = error.isEmpty();
			else if (helper && i == 1)
				value = error;
			else if (helper && i == 2 && error.isEmpty())
				value = copyStateflowObject(helperArgs);
			session.variables.put(outputs.get(i), value);
		}
	}

	/**
	 * The copy a helper makes of a Stateflow object (the first argument) under the parent given last, or under the
	 * machine a model name given last names; a transition's copy gets the source and destination given second and
	 * third.
	 */
	private Object copyStateflowObject(List<Object> args) {
		if (!(args.get(0) instanceof SfObject[]) || ((SfObject[]) args.get(0)).length != 1)
			return new double[0];
		SfObject source = ((SfObject[]) args.get(0))[0];
		Object last = args.get(args.size() - 1);
		SfObject parent = last instanceof SfObject[] && ((SfObject[]) last).length == 1 ? ((SfObject[]) last)[0] : machine(String.valueOf(last));
		SfObject copy = new SfObject(source.cls, parent);
		copy.props.putAll(source.props);
		if (source.cls.equals("Stateflow.Transition")) {
			copy.props.put("Source", args.get(1));
			copy.props.put("Destination", args.get(2));
		}
		return new SfObject[] { copy };
	}

	/**
	 * An editing helper ({@code sm_add_...}, {@code sm_delete_...}, {@code sm_set_...}, {@code sm_merge_...}) changes
	 * the model its first argument's path names, or the model of the Stateflow parent given last.
	 */
	private void markChanged(String helper, List<Object> args) {
		if (!helper.matches("sm_(add|delete|set|merge)_.*") || args.isEmpty())
			return;
		Object last = args.get(args.size() - 1);
		SfObject object = last instanceof SfObject[] && ((SfObject[]) last).length == 1 ? ((SfObject[]) last)[0] : null;
		while (object != null && !object.cls.equals("Stateflow.Machine"))
			object = object.parent;
		Object model = args.get(0) instanceof String ? ((String) args.get(0)).split("/")[0] : object == null ? null : object.props.get("Name");
		Diagram diagram = session.systems.get(model);
		if (diagram != null)
			diagram.dirty = true;
	}

	/**
	 * Creates under a model's machine the Stateflow objects of its .mdl file's Stateflow section, each under the
	 * parent its treeNode or linkNode names: charts (Name), states (LabelString, Position), junctions (Type) and
	 * transitions (LabelString, Source, Destination, and SourceEndpoint: the point of its source intersection).
	 */
	private static void readStateflow(SfObject machine, File file) throws MatlabExecutionException {
		String text;
		try {
			text = file == null || !file.getName().endsWith(".mdl") ? "" : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new MatlabExecutionException("Cannot read '" + file + "': " + e.getMessage());
		}
		Map<String, SfObject> byId = new HashMap<>();
		Map<String, String> section = null;
		String type = null;
		String prefix = "";
		boolean stateflow = false;
		for (String line : text.split("\n")) {
			line = line.trim();
			if (!stateflow) {
				stateflow = line.equals("Stateflow {");
			} else if (line.endsWith("{")) {
				if (section == null) {
					type = line.substring(0, line.length() - 1).trim();
					section = new HashMap<>();
				} else {
					prefix = line.substring(0, line.length() - 1).trim() + ".";
				}
			} else if (line.equals("}")) {
				if (!prefix.isEmpty()) {
					prefix = "";
				} else if (section == null) {
					stateflow = false;
				} else {
					createStateflowObject(machine, type, section, byId);
					section = null;
				}
			} else if (section != null && line.contains(" ")) {
				section.put(prefix + line.substring(0, line.indexOf(' ')), line.substring(line.indexOf(' ') + 1).trim());
			}
		}
	}

	/** The object a section of the Stateflow section describes, when it is a chart, state, junction or transition. */
	private static void createStateflowObject(SfObject machine, String type, Map<String, String> section, Map<String, SfObject> byId) {
		String[] node = fileValue(section.getOrDefault("treeNode", section.getOrDefault("linkNode", "[]"))).split("\\s+");
		SfObject parent = type.equals("chart") ? machine : byId.get(node[0]);
		String cls = type.equals("chart") ? "Stateflow.Chart" : type.equals("state") ? "Stateflow.State"
				: type.equals("junction") ? "Stateflow.Junction" : type.equals("transition") ? "Stateflow.Transition" : null;
		if (cls == null || parent == null)
			return;
		SfObject object = new SfObject(cls, parent);
		byId.put(section.get("id"), object);
		if (section.containsKey("name"))
			object.props.put("Name", fileValue(section.get("name")));
		if (section.containsKey("labelString"))
			object.props.put("LabelString", fileValue(section.get("labelString")));
		if (section.containsKey("position"))
			object.props.put("Position", literal("[" + fileValue(section.get("position")) + "]"));
		if (type.equals("junction"))
			object.props.put("Type", fileValue(section.get("type")).replace("_JUNCTION", ""));
		if (type.equals("transition")) {
			object.props.put("Source", new SfObject[] { byId.get(section.get("src.id")) });
			object.props.put("Destination", new SfObject[] { byId.get(section.get("dst.id")) });
			String[] point = fileValue(section.getOrDefault("src.intersection", "")).split("\\s+");
			if (point.length > 5)
				object.props.put("SourceEndpoint", new double[] { Double.parseDouble(point[4]), Double.parseDouble(point[5]) });
		}
	}

	/** A value of a model file: a text without its quotes, a vector without its brackets. */
	private static String fileValue(String value) {
		return value.length() >= 2 && (value.startsWith("\"") || value.startsWith("[")) ? value.substring(1, value.length() - 1).trim() : value;
	}

	/** The Stateflow machine of a loaded model. */
	private SfObject machine(String model) {
		for (SfObject machine : session.sfRoot.children) {
			if (model.equals(machine.props.get("Name")))
				return machine;
		}
		return null;
	}

	/** A helper fails when its first argument names a block of a model that is not loaded. */
	private String helperError(List<Object> args) {
		if (args.isEmpty() || !(args.get(0) instanceof String) || !((String) args.get(0)).contains("/"))
			return "";
		String path = (String) args.get(0);
		return session.systems.containsKey(path.split("/")[0]) ? "" : "Invalid Simulink object name: '" + path + "'.";
	}

	private Object evaluate(String expression) throws MatlabExecutionException {
		Object literal = literal(expression);
		if (literal != NO_VALUE)
			return literal;
		if (IDENTIFIER.matcher(expression).matches()) {
			if (session.variables.containsKey(expression))
				return session.variables.get(expression);
			if (expression.equals("path"))
				return String.join(File.pathSeparator, session.path);
			if (expression.equals("sfroot"))
				return new SfObject[] { session.sfRoot };
			return new double[0];
		}
		int equals = topLevelIndex(expression, "==");
		if (equals > 0) {
			Object left = evaluate(expression.substring(0, equals).trim());
			Object right = evaluate(expression.substring(equals + 2).trim());
			if (left instanceof double[] || right instanceof double[])
				return new double[0];
			if (left instanceof String && right instanceof String)
				return left.equals(right);
			return number(left) == number(right);
		}
		Matcher call = CALL.matcher(expression);
		if (!call.matches())
			return new double[0];
		String function = call.group(1);
		List<Object> args = call.group(2) == null ? new ArrayList<>() : arguments(call.group(2));
		if (function.startsWith("sm_"))
			return Boolean.TRUE;
		Object stateflow = evaluateStateflow(function, args);
		if (stateflow != NO_VALUE)
			return stateflow;
		if (function.equals("strjoin") && args.size() == 2)
			return args.get(0) instanceof String[] ? String.join(String.valueOf(args.get(1)), (String[]) args.get(0)) : "";
		if (function.equals("evalc") && args.size() == 1 && args.get(0) instanceof String) {
			Matcher disp = CALL.matcher(((String) args.get(0)).trim());
			return disp.matches() && disp.group(1).equals("disp") && disp.group(2) != null
					? display(evaluate(disp.group(2).trim())) + "\n" : "";
		}
		if (function.equals("bdIsLoaded") && args.size() == 1 && args.get(0) instanceof String)
			return session.systems.containsKey(args.get(0));
		if (function.equals("exist") && args.size() == 2 && "var".equals(args.get(1)))
			return session.variables.containsKey(args.get(0)) ? 1.0 : 0.0;
		if (function.equals("get_param") && args.size() == 2 && args.get(0) instanceof String)
			return getParam((String) args.get(0), String.valueOf(args.get(1)));
		return new double[0];
	}

	/** Stateflow objects: creating, indexing, searching, counting and comparing them. */
	private Object evaluateStateflow(String function, List<Object> args) {
		Object target = session.variables.get(function);
		if (target instanceof SfObject[] && args.size() == 1 && args.get(0) instanceof Double)
			return new SfObject[] { ((SfObject[]) target)[((Double) args.get(0)).intValue() - 1] };
		if (function.startsWith("Stateflow.") && args.size() == 1 && args.get(0) instanceof SfObject[])
			return new SfObject[] { new SfObject(function, ((SfObject[]) args.get(0))[0]) };
		if (function.endsWith(".find")) {
			String owner = function.substring(0, function.length() - 5);
			Object parents = owner.equals("sfroot") ? new SfObject[] { session.sfRoot } : session.variables.get(owner);
			if (parents instanceof SfObject[])
				return find((SfObject[]) parents, args);
		}
		if (args.size() == 1 && args.get(0) instanceof SfObject[]) {
			SfObject[] objects = (SfObject[]) args.get(0);
			if (function.equals("numel"))
				return (double) objects.length;
			if (function.equals("isempty"))
				return objects.length == 0;
			if (function.equals("class") && objects.length == 1)
				return objects[0].cls;
		}
		if (function.equals("isequal") && args.size() == 2 && args.get(0) instanceof SfObject[] && args.get(1) instanceof SfObject[])
			return java.util.Arrays.equals((SfObject[]) args.get(0), (SfObject[]) args.get(1));
		return NO_VALUE;
	}

	/** The objects under the parents (each parent first) whose class and properties are the ones asked for. */
	private static SfObject[] find(SfObject[] parents, List<Object> criteria) {
		List<SfObject> all = new ArrayList<>();
		for (SfObject parent : parents)
			parent.collect(all);
		List<SfObject> found = new ArrayList<>();
		for (SfObject object : all) {
			boolean matches = true;
			for (int i = 0; i + 1 < criteria.size() && matches; i += 2) {
				String key = String.valueOf(criteria.get(i));
				Object value = criteria.get(i + 1);
				if (key.equals("-isa"))
					matches = object.cls.equals(value);
				else if (!key.equals("-depth"))
					matches = value instanceof double[] && object.get(key) instanceof double[]
							? java.util.Arrays.equals((double[]) value, (double[]) object.get(key))
							: value != null && value.equals(object.get(key));
			}
			if (matches)
				found.add(object);
		}
		return found.toArray(new SfObject[0]);
	}

	private void call(String function, List<Object> args) throws MatlabExecutionException {
		if (function.equals("matlab.engine.shareEngine")) {
			synchronized (SHARED) {
				session.sharedName = args.isEmpty() ? "MATLAB_" + (++shareCount) : String.valueOf(args.get(0));
				SHARED.put(session.sharedName, session);
			}
			return;
		}
		if (function.equals("addpath")) {
			for (int i = args.size() - 1; i >= 0; i--) {
				String dir = String.valueOf(args.get(i));
				session.path.remove(dir);
				session.path.add(0, dir);
			}
			return;
		}
		if (function.equals("set_param") && !args.isEmpty()) {
			for (int i = 1; i + 1 < args.size(); i += 2)
				setParam(args.get(0), String.valueOf(args.get(i)), args.get(i + 1));
			return;
		}
		if (function.equals("clear") && args.isEmpty()) {
			session.variables.clear();
			return;
		}
		if (args.isEmpty() || !(args.get(0) instanceof String))
			return;
		String name = modelName((String) args.get(0));
		switch (function) {
		case "cd":
			session.folder = folder((String) args.get(0));
			break;
		case "run":
			runScript(folder((String) args.get(0)));
			break;
		case "load_system":
		case "new_system":
			if (function.equals("load_system"))
				load(name, (String) args.get(0));
			else
				session.systems.putIfAbsent(name, new Diagram());
			if (machine(name) == null) {
				SfObject machine = new SfObject("Stateflow.Machine", session.sfRoot);
				machine.props.put("Name", name);
				readStateflow(machine, session.systems.get(name).file);
			}
			break;
		case "open_system":
			if (name.contains("/"))
				setParam(name, "Open", "on");
			else
				load(name, (String) args.get(0)).open = true;
			break;
		case "save_system":
			Diagram saved = diagram(name);
			saved.dirty = false;
			if (args.size() > 1 && args.get(1) instanceof String) {
				File to = new File((String) args.get(1));
				copy(saved.file, to);
				saved.file = to;
				session.systems.remove(name);
				session.systems.put(modelName(to.getPath()), saved);
			}
			break;
		case "close_system":
		case "bdclose":
			Diagram diagram = session.systems.get(name);
			if (diagram == null)
				break;
			boolean save = args.size() > 1 && number(args.get(1)) == 1;
			if (diagram.dirty && args.size() < 2)
				throw new MatlabExecutionException("Cannot close the model '" + name + "' because it has unsaved changes.");
			session.systems.remove(name);
			if (save)
				log("% saved " + name);
			break;
		default:
			break;
		}
	}

	private Object getParam(String object, String param) throws MatlabExecutionException {
		Diagram diagram = diagram(object);
		if (!object.contains("/") && param.equals("Dirty"))
			return diagram.dirty ? "on" : "off";
		if (!object.contains("/") && param.equals("Open"))
			return diagram.open ? "on" : "off";
		Object value = diagram.params.get(object + "|" + param);
		return value == null ? new double[0] : value;
	}

	private void setParam(Object object, String param, Object value) throws MatlabExecutionException {
		if (!(object instanceof String)) {
			session.rootParams.put(param, value);
			return;
		}
		String path = (String) object;
		Diagram diagram = diagram(path);
		if (!path.contains("/") && param.equals("Open"))
			diagram.open = "on".equals(value);
		else if (!path.contains("/") && param.equals("Dirty"))
			diagram.dirty = "on".equals(value);
		else
			diagram.params.put(path + "|" + param, value);
		if (!param.equals("Open") && !param.equals("Dirty"))
			diagram.dirty = true;
	}

	/** The block diagram that holds the given system or block path. */
	private Diagram diagram(String path) throws MatlabExecutionException {
		int slash = path.indexOf('/');
		Diagram diagram = session.systems.get(slash < 0 ? path : path.substring(0, slash));
		if (diagram == null)
			throw new MatlabExecutionException("Invalid Simulink object name: '" + path + "'.");
		return diagram;
	}

	/**
	 * The model in memory, loaded from the given file path, or from the model file of that name on the path (a
	 * model with no file is new).
	 */
	private Diagram load(String name, String arg) throws MatlabExecutionException {
		Diagram diagram = session.systems.get(name);
		if (diagram != null)
			return diagram;
		diagram = new Diagram();
		if (!arg.equals(name)) {
			diagram.file = new File(arg);
			if (!diagram.file.isFile())
				throw new MatlabExecutionException("File '" + arg + "' does not exist.");
		}
		for (int i = 0; diagram.file == null && i < session.path.size(); i++) {
			for (String ext : new String[] {".slx", ".mdl"}) {
				File f = new File(session.path.get(i), name + ext);
				if (f.isFile())
					diagram.file = f;
			}
		}
		session.systems.put(name, diagram);
		return diagram;
	}

	/** Copies a model file; MATLAB's message when it cannot. */
	private static void copy(File from, File to) throws MatlabExecutionException {
		try {
			if (from == null)
				throw new IOException("the model has no file");
			Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new MatlabExecutionException("Error saving to '" + to + "': " + e.getMessage());
		}
	}

	/** What {@code sm_break_links(in, out, ...)} reports: "" on success, else its error message. */
	private static String breakLinks(List<Object> args) {
		if (args.size() < 2 || !(args.get(0) instanceof String) || !(args.get(1) instanceof String))
			return "Not enough input arguments.";
		try {
			File in = new File((String) args.get(0));
			if (!in.isFile())
				return "File '" + in + "' does not exist.";
			copy(in, new File((String) args.get(1)));
			return "";
		} catch (MatlabExecutionException e) {
			return e.getMessage();
		}
	}

	/** A folder or file named absolutely or from the current folder. */
	private File folder(String name) {
		File file = new File(name);
		return file.isAbsolute() ? file : new File(session.folder, name);
	}

	/** Runs each statement of a script file. */
	private void runScript(File script) throws MatlabExecutionException {
		String text;
		try {
			text = new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new MatlabExecutionException("RUN cannot execute the file '" + script + "'.");
		}
		runStatements(text);
	}

	/** Runs each statement of a text, statements ending at a semicolon, a comma or a line end. */
	private void runStatements(String text) throws MatlabExecutionException {
		for (String statement : split(text, ";,\n"))
			run(statement.trim());
	}

	/** The text {@code disp} shows for a value: numbers without trailing zeros, logical values as 1 or 0. */
	private static String display(Object value) {
		if (value instanceof double[]) {
			List<String> numbers = new ArrayList<>();
			for (double number : (double[]) value)
				numbers.add(display(number));
			return String.join("  ", numbers);
		}
		if (value instanceof Double && (Double) value == Math.rint((Double) value))
			return String.valueOf(((Double) value).longValue());
		if (value instanceof Boolean)
			return (Boolean) value ? "1" : "0";
		return String.valueOf(value);
	}

	/** A model file path stands for the model of its base name. */
	private static String modelName(String name) {
		if (name.endsWith(".mdl") || name.endsWith(".slx"))
			name = new File(name).getName().replaceFirst("\\.(mdl|slx)$", "");
		return name;
	}

	private List<Object> arguments(String text) {
		List<Object> args = new ArrayList<>();
		for (String arg : split(text, ",")) {
			arg = arg.trim();
			Object value = literal(arg);
			if (value == NO_VALUE)
				value = arg.equals("who") ? session.variables.keySet().stream().sorted().toArray(String[]::new)
						: session.variables.get(arg);
			args.add(value);
		}
		return args;
	}

	/** The value of a literal, or NO_VALUE. */
	private static Object literal(String text) {
		if (text.length() >= 2 && text.startsWith("'") && text.endsWith("'") && split(text, " ").size() == 1)
			return text.substring(1, text.length() - 1).replace("''", "'");
		if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"") && split(text, " ").size() == 1)
			return text.substring(1, text.length() - 1).replace("\"\"", "\"");
		if (NUMBER.matcher(text).matches())
			return Double.valueOf(text);
		if (text.equals("true") || text.equals("false"))
			return Boolean.valueOf(text);
		if (text.equals("[]") || text.equals("{}"))
			return new double[0];
		if (text.startsWith("['") && text.endsWith("']") && split(text.substring(1, text.length() - 1), ",").size() == 1)
			return literal(text.substring(1, text.length() - 1));
		if (VECTOR.matcher(text).matches()) {
			String[] parts = text.substring(1, text.length() - 1).trim().split("[\\s,]+");
			double[] vector = new double[parts.length];
			for (int i = 0; i < parts.length; i++)
				vector[i] = Double.parseDouble(parts[i]);
			return vector;
		}
		return NO_VALUE;
	}

	private static double number(Object value) {
		if (value instanceof Boolean)
			return ((Boolean) value) ? 1 : 0;
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		return Double.NaN;
	}

	/**
	 * Splits at the given separator characters where they stand outside strings and brackets.
	 */
	private static List<String> split(String text, String separators) {
		List<String> parts = new ArrayList<>();
		int depth = 0;
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (isQuoteStart(text, i)) {
				i = stringEnd(text, i);
			} else if ("([{".indexOf(c) >= 0) {
				depth++;
			} else if (")]}".indexOf(c) >= 0) {
				depth--;
			} else if (depth == 0 && separators.indexOf(c) >= 0) {
				parts.add(text.substring(start, i));
				start = i + 1;
			}
		}
		parts.add(text.substring(start));
		return parts;
	}

	private static int topLevelIndex(String text, String operator) {
		int depth = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (isQuoteStart(text, i))
				i = stringEnd(text, i);
			else if ("([{".indexOf(c) >= 0)
				depth++;
			else if (")]}".indexOf(c) >= 0)
				depth--;
			else if (depth == 0 && text.startsWith(operator, i))
				return i;
		}
		return -1;
	}

	/** A quote opens a string unless it follows a value (then it is MATLAB's transpose). */
	private static boolean isQuoteStart(String text, int i) {
		char c = text.charAt(i);
		if (c == '"')
			return true;
		if (c != '\'')
			return false;
		int p = i - 1;
		while (p >= 0 && text.charAt(p) == ' ')
			p--;
		return p < 0 || !(Character.isLetterOrDigit(text.charAt(p)) || ")]}._'".indexOf(text.charAt(p)) >= 0);
	}

	private static int stringEnd(String text, int start) {
		char quote = text.charAt(start);
		for (int i = start + 1; i < text.length(); i++) {
			if (text.charAt(i) == quote) {
				if (i + 1 < text.length() && text.charAt(i + 1) == quote)
					i++;
				else
					return i;
			}
		}
		return text.length();
	}

	private static synchronized void log(String command) {
		String file = java.lang.System.getProperty(LOG_PROPERTY);
		if (file == null)
			return;
		try {
			Files.write(Paths.get(file), (command + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write the MATLAB command log " + file, e);
		}
	}
}
