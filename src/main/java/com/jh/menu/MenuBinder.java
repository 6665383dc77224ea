/*
 * A singleton built on the first getInstance call: the constructor reads assets/menu.json as UTF-8
 * and parses it into menu items. Any failure falls back to an empty list, so getItems never
 * returns null. click forwards to the handler last set, a DefaultMenuClickHandler until then.
 */
package com.jh.menu;

import android.content.Context;

import com.jh.util.GsonUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the bottom menu's items (read once from assets/menu.json) and the click handler the
 * current screen sets; the menu view hands each tap here.
 */
public class MenuBinder {
	private static MenuBinder instance;
	private final List<JHMenuItem> items;
	private DefaultMenuClickHandler handler = new DefaultMenuClickHandler();

	private MenuBinder(Context context) {
		List<JHMenuItem> read = null;
		try {
			InputStream in = context.getAssets().open("menu.json");
			try {
				read = GsonUtil.parseList(new String(in.readAllBytes(), StandardCharsets.UTF_8), JHMenuItem.class);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// The error is only printed; a missing or malformed file leaves the menu empty.
			e.printStackTrace();
		}
		items = read != null ? read : new ArrayList<JHMenuItem>();
	}

	public static synchronized MenuBinder getInstance(Context context) {
		if (instance == null) {
			// Only the first caller's context is used; later calls ignore their argument.
			instance = new MenuBinder(context.getApplicationContext());
		}
		return instance;
	}

	public void setHandler(DefaultMenuClickHandler handler) {
		this.handler = handler;
	}

	public List<JHMenuItem> getItems() {
		return items;
	}

	public boolean click(Context context, JHMenuItem item) {
		return handler.click(context, item);
	}
}
