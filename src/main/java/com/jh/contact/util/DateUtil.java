package com.jh.contact.util;

import java.text.ParseException;
import java.util.Date;

/** Date text for the chat store and the session list. */
public class DateUtil {
	public static String SimpleDateFormat(String pattern, Date date) {
		// A null date formats the current time. A new SimpleDateFormat is made per call because
		// that class must not be shared across threads.
		return new java.text.SimpleDateFormat(pattern).format(date == null ? new Date() : date);
	}

	public static Date SimpleDateFormatToDate(String pattern, String text) throws ParseException {
		return new java.text.SimpleDateFormat(pattern).parse(text);
	}

	/** "HH:mm" today, "MM-dd" this year, else "yyyy-MM-dd". */
	public static String formatDateTime(Date date) {
		if (date == null) {
			return "";
		}
		String day = SimpleDateFormat("yyyy-MM-dd", date);
		Date now = new Date();
		if (day.equals(SimpleDateFormat("yyyy-MM-dd", now))) {
			return SimpleDateFormat("HH:mm", date);
		}
		// The same-year test compares the four-digit prefix of the day text. Other years keep the
		// full day.
		return day.startsWith(SimpleDateFormat("yyyy", now)) ? SimpleDateFormat("MM-dd", date) : day;
	}
}
