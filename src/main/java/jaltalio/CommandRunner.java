package jaltalio;

/**
 * Runs MATLAB commands in a session.
 */
public interface CommandRunner {

	/**
	 * Runs a command.
	 *
	 * @throws EngineException if MATLAB reports an error or cannot be reached
	 */
	void run(String command);

	/**
	 * Evaluates an expression and returns its value as text ("" for an empty value).
	 *
	 * @throws EngineException if MATLAB reports an error or cannot be reached
	 */
	String evaluate(String expression);
}
