/*
 * Holds the process's Context and serves single values from small XML files in assets, parsing
 * each file at most once and keeping its element texts in a map keyed by file name. setContext
 * must be called before any read, since getAPPName and readXMLFromAssets both go through the
 * context.
 */
package com.jh.common.app.application;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;
import android.util.Xml;

/**
 * The process-wide holder of the application context and the app's identity, read from
 * assets/appId.xml.
 */
public class AppSystem {
	private static AppSystem instance;
	private Context context;
	private final Map<String, Map<String, String>> files = new HashMap<String, Map<String, String>>();

	public static synchronized AppSystem getInstance() {
		if (instance == null) {
			instance = new AppSystem();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public String getAppId() {
		return readXMLFromAssets("appId.xml", "appId");
	}

	public String getAPPName() {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * The text of the element named key in the XML file assets/file, or null when there is none.
	 */
	public synchronized String readXMLFromAssets(String file, String key) {
		Map<String, String> values = files.get(file);
		if (values == null) {
			values = new HashMap<String, String>();
			try {
				InputStream in = context.getAssets().open(file);
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "utf-8");
				String name = null;
				// Each text is paired with the last opened tag; an end tag clears the name, so
				// text after it is not stored, and a name seen twice keeps its last text.
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					if (type == XmlPullParser.START_TAG) {
						name = parser.getName();
					} else if (type == XmlPullParser.TEXT && name != null) {
						values.put(name, parser.getText().trim());
					} else if (type == XmlPullParser.END_TAG) {
						name = null;
					}
				}
				in.close();
			} catch (Exception e) {
				// On any failure the file is not cached, so the next call parses it again, and
				// null is returned just as for a missing key.
				return null;
			}
			files.put(file, values);
		}
		return values.get(key);
	}
}
