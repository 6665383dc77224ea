/*
 * Reads assets/components.xml once, on first use, into a map from "component/interface" to class
 * name. It then makes one instance per key and caches it. getImpl and hasComponent both go through
 * registered() and are synchronized on the singleton, so only one thread at a time builds or fills
 * the maps. A class that fails to load or construct gives null and is tried again on the next
 * call.
 */
package com.jh.component.getImpl;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

import com.jh.common.app.application.AppSystem;

/**
 * Finds a component's implementation of an interface. The program registers them in
 * assets/components.xml: {@code <component name="share"><impl interface="IGetView"
 * class="..."/></component>}. Each implementation is made once, with its no-argument
 * constructor. Null where the component or the interface isn't registered.
 */
public class ImplerControl {
	private static ImplerControl instance;
	/**
	 * This is null until the first lookup and never null afterwards, even when reading the file
	 * failed.
	 */
	private Map<String, String> classes;
	private final Map<String, Object> impls = new HashMap<String, Object>();

	public static synchronized ImplerControl getInstance() {
		if (instance == null) {
			instance = new ImplerControl();
		}
		return instance;
	}

	public synchronized Object getImpl(String componentName, String interfaceName, Object extra) {
		String key = componentName + "/" + interfaceName;
		Object impl = impls.get(key);
		// A cached instance is returned without looking at the registry again.
		if (impl == null) {
			String className = registered().get(key);
			if (className == null) {
				return null;
			}
			try {
				impl = Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				return null;
			}
			impls.put(key, impl);
		}
		return impl;
	}

	public synchronized boolean hasComponent(String componentName) {
		for (String key : registered().keySet()) {
			// Matching on "name/" keeps "share" from matching a component such as "shareX".
			if (key.startsWith(componentName + "/")) {
				return true;
			}
		}
		return false;
	}

	private Map<String, String> registered() {
		if (classes == null) {
			classes = new HashMap<String, String>();
			try {
				// A missing or malformed file keeps whatever entries were read before the error,
				// possibly none. That map stays for good, because classes is already non-null.
				InputStream in = AppSystem.getInstance().getContext().getAssets().open("components.xml");
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "utf-8");
				String component = null;
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					if (type != XmlPullParser.START_TAG) {
						continue;
					}
					if ("component".equals(parser.getName())) {
						// An impl tag outside any component gets the key "null/<interface>".
						component = parser.getAttributeValue(null, "name");
					} else if ("impl".equals(parser.getName())) {
						classes.put(component + "/" + parser.getAttributeValue(null, "interface"),
								parser.getAttributeValue(null, "class"));
					}
				}
				in.close();
			} catch (Exception e) {
				// no components registered
			}
		}
		return classes;
	}
}
