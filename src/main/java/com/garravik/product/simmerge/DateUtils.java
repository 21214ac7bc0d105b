package com.garravik.product.simmerge;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates written as numbers.
 */
public class DateUtils {

	/**
	 * The start of the day given as yyyymmdd (20230428), in the local time zone.
	 */
	public static Date toDate(int yyyymmdd) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(yyyymmdd / 10000, yyyymmdd / 100 % 100 - 1, yyyymmdd % 100);
		return calendar.getTime();
	}
}
