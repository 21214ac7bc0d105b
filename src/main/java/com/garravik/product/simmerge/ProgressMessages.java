package com.garravik.product.simmerge;

/**
 * Status text of a job that runs in numbered steps.
 */
public class ProgressMessages {

	/**
	 * @return e.g. "Loading target model (2/3)"
	 */
	public static String format(String message, int current, int total) {
		return message + " (" + current + "/" + total + ")";
	}
}
