package com.garravik.product.simmerge;

/**
 * What a run does: compare the models, or merge the contributor's changes into the target.
 */
public enum ComparisonMode {
	COMPARISON("Comparison"), MERGE("Merge");

	/**
	 * Name of the mode; in lower case it is the value of the operation mode preference.
	 */
	public final String label;

	ComparisonMode(String label) {
		this.label = label;
	}

	/**
	 * A merge writes into the target, so it needs the target converted and backed up first.
	 */
	public boolean requiresDefaults() {
		return this == MERGE;
	}
}
