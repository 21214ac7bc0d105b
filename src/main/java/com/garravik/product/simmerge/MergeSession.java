package com.garravik.product.simmerge;

import jaltalio.DiffRequest;

/**
 * One comparison or merge of models: two-way, or three-way when a base model was given.
 */
public class MergeSession {

	private final ComparisonMode mode;
	private final DiffRequest request;

	public MergeSession(ComparisonMode mode, DiffRequest request) {
		this.mode = mode;
		this.request = request;
	}

	public ComparisonMode getMode() {
		return mode;
	}

	public boolean isThreeWay() {
		return request.getBaseFile() != null;
	}
}
