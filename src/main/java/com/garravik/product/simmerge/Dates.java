package com.garravik.product.simmerge;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates written as numbers.
 */
public class Dates {
	/** The start of the day yyyymmdd (e.g. 20230428) in the default time zone. */
	public static Date toDate(int yyyymmdd) {
		final Calendar c = Calendar.getInstance();
		c.clear();
		c.set(yyyymmdd / 10000, yyyymmdd / 100 % 100 - 1, yyyymmdd % 100);
		return c.getTime();
	}
}
