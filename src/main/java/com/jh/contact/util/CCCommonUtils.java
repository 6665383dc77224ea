package com.jh.contact.util;

import java.util.Date;

/** Helpers of the incoming-message handler. */
public class CCCommonUtils {
	/** The message center's send time: milliseconds, or "yyyy-MM-dd HH:mm:ss"; now when neither. */
	public static Date parseDate(String sendtime) {
		// A numeric text is epoch milliseconds, e.g. "1500000000000". Otherwise the pattern is
		// tried. Any failure, a null text included, gives the current time.
		try {
			return new Date(Long.parseLong(sendtime.trim()));
		} catch (Exception e) {
			try {
				return DateUtil.SimpleDateFormatToDate("yyyy-MM-dd HH:mm:ss", sendtime);
			} catch (Exception e1) {
				return new Date();
			}
		}
	}

	/** Text, voice, image, the welcome line and product cards. */
	public static boolean isSupportedType(int type) {
		return type == 1 || type == 2 || type == 3 || type == 50 || type == 60;
	}
}
