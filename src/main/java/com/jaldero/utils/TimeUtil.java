/*
 * Holds millisecond constants for time units and formats an instant as 12-hour clock text in the
 * default time zone.
 */
package com.jaldero.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtil {

	private static final int MIN = 60000;
	private static final int SEC = 1000;
	private static final long WEEK = 1000 * 60 * 60 * 24 * 7;
	private static final int HOUR = 1000 * 60 * 60;
	private static final int DAY = 1000 * 60 * 60 * 24;

	private static final long MS_PER_DAY = 1000 * 60 * 60 * 24;
	private static final int MINS_PER_DAY = 60*24;

	/**
	 * Fifty-two weeks of seven days, so a year here is 364 days; the 1000L keeps the product in
	 * long arithmetic.
	 */
	private static final long YEAR = 1000L * 60 * 60 * 24 * 7 * 52;
	/**
	 * Index-aligned with bucketNames, largest unit first.
	 */
	private static final long[] buckets = { YEAR, WEEK, DAY, HOUR, MIN, SEC };
	private static final String[] bucketNames = { "year", "week", "day", "hour", "minute", "second" };

    private static final String ts24Pat = "H:mm:ss yy-MM-dd";
    private static GregorianCalendar statFmtCal = new GregorianCalendar();

	public static String stringFormat(long millis) {
		GregorianCalendar cal = new GregorianCalendar();
		StringBuilder sb = new StringBuilder(8);

		Date date = new Date(millis);
		cal.setTime(date);
		// For example, 13:07 gives HOUR 1 and the result " 1:07 PM". Midnight gives HOUR 0, shown
		// as 12, so 00:05 yields "12:05 AM".
		int v = cal.get(Calendar.HOUR);
		if (v == 0) {
			v = 12;
		}
		if (v < 10) {
			sb.append(" ");
		}
		sb.append(Integer.toString(v));
		sb.append(":");
		v = cal.get(Calendar.MINUTE);
		if (v < 10) {
			sb.append("0");
		}
		sb.append(Integer.toString(v));
		v = cal.get(Calendar.AM_PM);
		sb.append(" ");
		sb.append(v == 0 ? "AM" : "PM");
		return sb.toString();
	}

}
