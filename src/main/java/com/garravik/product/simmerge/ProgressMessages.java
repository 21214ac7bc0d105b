package com.garravik.product.simmerge;

import java.text.MessageFormat;

/**
 * Status text of a job that runs in numbered steps.
 */
public class ProgressMessages {

	/**
	 * @param message a MessageFormat pattern with {0} for the step and {1} for the number of steps
	 * @return e.g. "Loading target model (2/3)"
	 */
	public static String format(String message, int current, int total) {
		return MessageFormat.format(message, current, total);
	}
}
