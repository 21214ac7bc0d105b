package com.garravik.product.simmerge;

import java.util.Date;

/**
 * The release dates of the product's versions: the maintenance of a licence must reach the release
 * of the version it is used with.
 */
public class ReleaseDates {
	/** The (major) version of this build, SimMerge.getVersion() 1.0. */
	public static final int CURRENT_VERSION = 1;

	/** @throws IllegalArgumentException for a version this build does not know */
	public static Date getReleaseDate(int version) {
		if (version != CURRENT_VERSION)
			throw new IllegalArgumentException("Unknown version: " + version);
		return Dates.toDate(20230428);
	}
}
