// Stand-in for MATLAB's Engine API for Java (com.mathworks.engine), which ships with MATLAB: see README.md.
package com.mathworks.engine;

import java.util.concurrent.ExecutionException;

/**
 * Thrown when MATLAB reports an error for a command it runs.
 */
public class MatlabExecutionException extends ExecutionException {

	public MatlabExecutionException(String message) {
		super(message);
	}
}
