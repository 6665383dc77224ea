/*
 * Wraps one private preferences file and one shared editor; every write goes to an in-memory map
 * first, so reads see a staged put* value before commit, while save* writes and then commits at
 * once.
 */
package com.jh.common.cache;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences with an in-memory cache: save* writes at once, put* stages the value until
 * commit().
 */
public class CachedPreferencesWrapper {
	private final SharedPreferences preferences;
	private final SharedPreferences.Editor editor;
	private final Map<String, Object> cache = new HashMap<String, Object>();

	public CachedPreferencesWrapper(String fileName, Context context) {
		preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public String getString(String key, String defValue) {
		Object value = cache.get(key);
		// A cached value is used only when its type matches the getter; otherwise, or when absent,
		// the stored preference or defValue is read. For example, after putInt("n", 5),
		// getString("n", "x") skips the cache and reads the file.
		return value instanceof String ? (String) value : preferences.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		Object value = cache.get(key);
		return value instanceof Boolean ? (Boolean) value : preferences.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		Object value = cache.get(key);
		return value instanceof Integer ? (Integer) value : preferences.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		Object value = cache.get(key);
		return value instanceof Long ? (Long) value : preferences.getLong(key, defValue);
	}

	public void putString(String key, String value) {
		cache.put(key, value);
		editor.putString(key, value);
	}

	public void putInt(String key, int value) {
		cache.put(key, value);
		editor.putInt(key, value);
	}

	public void saveString(String key, String value) {
		putString(key, value);
		commit();
	}

	public void saveBoolean(String key, boolean value) {
		cache.put(key, value);
		editor.putBoolean(key, value);
		commit();
	}

	public void saveLong(String key, long value) {
		cache.put(key, value);
		editor.putLong(key, value);
		commit();
	}

	/**
	 * The single editor holds every staged put*, so commit writes all of them together, including
	 * ones from earlier put* calls; commit's result is ignored.
	 */
	public void commit() {
		editor.commit();
	}
}
