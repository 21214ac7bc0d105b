package jaltalio;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates connections to the MATLAB that hosts the program (JMI).
 */
public class EngineFactory {

	private static final Logger logger = LoggerFactory.getLogger(EngineFactory.class);

	/**
	 * Attaches to the shared session of the MATLAB that runs the program.
	 *
	 * @param connectionType the JMI connection type, kept by {@link MatlabConnection#getJmiType()}
	 * @throws EngineConnectException if no MATLAB session can be attached to
	 */
	public static EngineConnection createJmi(int connectionType) throws EngineConnectException {
		logger.info("Attaching to the hosting MATLAB, connection type " + connectionType);
		try {
			String[] sessions = com.mathworks.engine.MatlabEngine.findMatlab();
			if (sessions.length == 0)
				throw new EngineConnectException("No shared MATLAB session to attach to");
			final com.mathworks.engine.MatlabEngine session = com.mathworks.engine.MatlabEngine.connectMatlab(sessions[0]);
			return () -> session;
		} catch (com.mathworks.engine.EngineException e) {
			throw new EngineConnectException(e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new EngineConnectException("Interrupted while attaching to MATLAB");
		}
	}
}
