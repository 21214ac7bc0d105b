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
 * set, the search path, and the block diagrams opened, loaded, changed, saved and closed with their dirty flags.
 * It answers a call of a product helper ({@code [retValue, errorMsg] = sm_...(...)}) with success, and a query
 * it does not model with an empty answer ({@code []}). A model it loads from a file keeps that file: saving it
 * under a new file name copies it there, and {@code sm_break_links(in, out, ...)} copies the model in to out
 * (it inlines no library content), failing when in does not exist.
 */
public class MatlabEngine {

	private static final String LOG_PROPERTY = "com.mathworks.engine.log";

	private static final Pattern ASSIGNMENT = Pattern.compile("(?s)(\\[[^\\]]*\\]|[A-Za-z]\\w*)\\s*=(?!=)(.*)");
	private static final Pattern CALL = Pattern.compile("(?s)([A-Za-z][\\w.]*)\\s*(?:\\((.*)\\))?");
	private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z]\\w*");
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
		String sharedName;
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
			for (String statement : split(command, ";,\n")) {
				run(statement.trim());
			}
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
		String error = helper && call.group(1).equals("sm_break_links") && call.group(2) != null ? breakLinks(arguments(call.group(2))) : "";
		for (int i = 0; i < outputs.size(); i++) {
			Object value = new double[0];
			if (helper && i == 0)
				value = error.isEmpty();
			else if (helper && i == 1)
				value = error;
			session.variables.put(outputs.get(i), value);
		}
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
		if (function.equals("bdIsLoaded") && args.size() == 1 && args.get(0) instanceof String)
			return session.systems.containsKey(args.get(0));
		if (function.equals("exist") && args.size() == 2 && "var".equals(args.get(1)))
			return session.variables.containsKey(args.get(0)) ? 1.0 : 0.0;
		if (function.equals("get_param") && args.size() == 2 && args.get(0) instanceof String)
			return getParam((String) args.get(0), String.valueOf(args.get(1)));
		return new double[0];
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
		if (args.isEmpty() || !(args.get(0) instanceof String))
			return;
		String name = modelName((String) args.get(0));
		switch (function) {
		case "load_system":
			load(name, (String) args.get(0));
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
				value = session.variables.get(arg);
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
