package com.jh.common.share;

import java.util.HashMap;

import android.text.TextUtils;

/**
 * The share texts of a page by content key: 2000 the text with the link (QQ, WeChat, Yixin), 2001
 * the friend text, 2002 the weibo text (the content cut to keep it within 140 characters), 2003 the
 * default text, 2004 the description. The texts with a link read [name ]#appName#title, the text,
 * then the link; the title is left out when it is the app's name. A content of "shareApp" counts as
 * none.
 */
public class ShareContentUtil {

	public static HashMap<Integer, String> getShareContentMap(String name, String link, String title,
			String description, String content, String appName) {
		// Example: name "N" and appName "A" give "N #A#"; no name gives "#A#".
		String tag = (TextUtils.isEmpty(name) ? "" : name + " ") + "#" + appName + "#";
		String head = tag + (appName != null && appName.equals(title) ? "" : title);
		HashMap<Integer, String> contentMap = new HashMap<Integer, String>();
		contentMap.put(2004, description);
		contentMap.put(2001, description);
		contentMap.put(2000, head + description + link);
		contentMap.put(2002, head + description + link);
		contentMap.put(2003, head + description + link);
		// For shareApp the description texts stay, but the weibo text drops the title.
		if ("shareApp".equals(content)) {
			contentMap.put(2002, tag + description + link);
		} else if (!TextUtils.isEmpty(content)) {
			// The friend text and the linked text take at most the first 100 characters.
			String friend = content.length() > 100 ? content.substring(0, 100) : content;
			contentMap.put(2001, friend);
			contentMap.put(2000, head + friend + link);
			// 140 minus the default weibo text's length; e.g. a 60-character default leaves 80
			// characters of content, and one of 140 or more leaves 0.
			int limit = Math.max(0, 140 - contentMap.get(2002).length());
			contentMap.put(2002, head + (content.length() > limit ? content.substring(0, limit) : content) + link);
		}
		return contentMap;
	}

	/**
	 * The text for key: 2000, 2001 or 2002, else the default text.
	 */
	public static String getShareContentById(String name, String link, String title, String description,
			String content, String appName, int key) {
		// 2004, the description, is reachable only through getShareContentMap.
		if (key != 2000 && key != 2001 && key != 2002) {
			key = 2003;
		}
		return getShareContentMap(name, link, title, description, content, appName).get(key);
	}
}
