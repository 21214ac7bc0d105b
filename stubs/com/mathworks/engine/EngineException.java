// Stand-in for MATLAB's Engine API for Java (com.mathworks.engine), which ships with MATLAB: see README.md.
package com.mathworks.engine;

/**
 * Thrown when a MATLAB session cannot be started, found, connected to or ended.
 */
public class EngineException extends Exception {

	public EngineException(String message) {
		super(message);
	}
}
