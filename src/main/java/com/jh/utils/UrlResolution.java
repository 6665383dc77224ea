package com.jh.utils;

import java.util.HashMap;
import java.util.Map;

public class UrlResolution {

	/**
	 * The parameters of url's query, name to value; empty when it has none.
	 */
	public static Map<String, String> URLRequest(String url) {
		Map<String, String> params = new HashMap<String, String>();
		int start = url == null ? -1 : url.indexOf('?');
		if (start < 0) {
			return params;
		}
		// Only the first '?' counts and nothing is decoded. A repeated name keeps its last value:
		// "p?x=1&y&x=2" gives x=2 and y="".
		for (String pair : url.substring(start + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			} else if (pair.length() > 0) {
				params.put(pair, "");
			}
		}
		return params;
	}
}
