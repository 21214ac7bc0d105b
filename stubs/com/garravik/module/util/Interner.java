// Stand-in for the maker's shared utility library (com.garravik.module.util), which cannot be had: the members this product calls.
package com.garravik.module.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one instance of each distinct value, so that equal values share one object.
 */
public class Interner<T> {

	private final Map<T, T> values = new HashMap<>();

	/**
	 * The instance kept for a value equal to this one; the value itself the first time it is seen.
	 */
	public synchronized T intern(T value) {
		T kept = values.putIfAbsent(value, value);
		return kept == null ? value : kept;
	}
}
