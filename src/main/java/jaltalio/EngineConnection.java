package jaltalio;

/**
 * A connection to a MATLAB session, as handed to {@link MatlabEngine#MatlabEngine(Object)}.
 */
public interface EngineConnection {

	/**
	 * The Engine API's session object ({@code com.mathworks.engine.MatlabEngine}).
	 */
	Object getHandle();
}
