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
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
