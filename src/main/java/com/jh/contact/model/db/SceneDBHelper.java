/*
 * Stores each app's scenes with a read flag. insertAllAndClearDB replaces the current app's rows
 * and marks them read, and getAllScenes lists one app's scenes in no set order. querySceneName and
 * updateRead find rows by scene type alone, across all apps.
 */
package com.jh.contact.model.db;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.database.Cursor;

import com.jh.common.app.application.AppSystem;
import com.jh.contact.domain.SceneDTO;

/** The customer-service scenes of the app and whether each has unread messages. */
public class SceneDBHelper {
	private static final SceneDBHelper instance = new SceneDBHelper();

	public static SceneDBHelper getInstance() {
		return instance;
	}

	public synchronized String querySceneName(String sceneType) {
		Cursor cursor = ContactBaseHelper.db().query("scenes", new String[] { "scene_name" }, "scene_type = ?",
				new String[] { String.valueOf(sceneType) }, null, null, null);
		// Returns the first matching name, or null when the scene is unknown; if two apps share a
		// scene type, which of their names comes back is not fixed.
		String name = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return name;
	}

	public synchronized void updateRead(String sceneType, boolean read) {
		ContentValues cv = new ContentValues();
		cv.put("is_read", read ? 1 : 0);
		ContactBaseHelper.db().update("scenes", cv, "scene_type = ?", new String[] { String.valueOf(sceneType) });
	}

	public synchronized List<SceneDTO> getAllScenes(String appId) {
		List<SceneDTO> scenes = new ArrayList<SceneDTO>();
		Cursor cursor = ContactBaseHelper.db().query("scenes", new String[] { "scene_type", "scene_name" }, "app_id = ?",
				new String[] { appId }, null, null, null);
		while (cursor.moveToNext()) {
			SceneDTO scene = new SceneDTO();
			scene.setSceneType(cursor.getString(0));
			scene.setSceneName(cursor.getString(1));
			scenes.add(scene);
		}
		cursor.close();
		return scenes;
	}

	/** Replaces the app's scenes. */
	public synchronized void insertAllAndClearDB(List<SceneDTO> scenes) {
		// The app id comes from AppSystem at call time, so only that app's scenes are deleted and
		// each inserted row gets the same id; an empty list just clears them.
		String appId = AppSystem.getInstance().getAppId();
		ContactBaseHelper.db().delete("scenes", "app_id = ?", new String[] { appId });
		for (SceneDTO scene : scenes) {
			ContentValues cv = new ContentValues();
			cv.put("app_id", appId);
			cv.put("scene_type", scene.getSceneType());
			cv.put("scene_name", scene.getSceneName());
			cv.put("is_read", 1);
			ContactBaseHelper.db().insert("scenes", null, cv);
		}
	}
}
