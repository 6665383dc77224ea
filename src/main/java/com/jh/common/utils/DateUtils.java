package com.jh.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers.
 */
public class DateUtils {

	/**
	 * The date that text writes in pattern, or null when it doesn't.
	 */
	public static Date dealString2Date(String text, String pattern) {
		if (text == null) {
			return null;
		}
		try {
			// A new formatter each call, because SimpleDateFormat isn't thread safe; parse may
			// ignore text after the date.
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * A time without its year: "HH:mm" today, "MM-dd HH:mm" before; empty for no date. With
	 * showSeconds the time carries its seconds.
	 */
	public static String setCommentReplyTime_NoYear(Date date, boolean showSeconds) {
		if (date == null) {
			return "";
		}
		String time = showSeconds ? "HH:mm:ss" : "HH:mm";
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		// Compared by calendar day in the default time zone; e.g. yesterday at 23:59 gets the
		// "MM-dd" form.
		boolean today = day.format(date).equals(day.format(new Date()));
		return new SimpleDateFormat(today ? time : "MM-dd " + time).format(date);
	}
}
