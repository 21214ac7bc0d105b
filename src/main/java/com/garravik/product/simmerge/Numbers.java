package com.garravik.product.simmerge;

/**
 * Tests on numbers written as text.
 */
public final class Numbers {

	private Numbers() {
	}

	/** Whether the text is a decimal number ("2", "-1.5"). */
	public static boolean isNumber(String text) {
		return text != null && text.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
	}
}
