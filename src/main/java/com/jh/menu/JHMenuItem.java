/*
 * Holds one menu entry, with fields named as they stand so a reflective JSON parse can fill them.
 * Moreentry starts as "0" and keeps that value when parsing does not set it. getCustomValues
 * creates an empty map on first call, so it never returns null.
 */
package com.jh.menu;

import java.util.HashMap;
import java.util.Map;

/**
 * One item of the bottom menu, as the menu configuration (assets/menu.json) gives it.
 */
public class JHMenuItem {
	private String Id;
	private String Name;
	private String URL;
	private String Moreentry = "0";
	private Map<String, Object> CustomValues;

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public String getMoreentry() {
		return Moreentry;
	}

	public Map<String, Object> getCustomValues() {
		if (CustomValues == null) {
			CustomValues = new HashMap<String, Object>();
		}
		return CustomValues;
	}
}
