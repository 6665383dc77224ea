package com.jh.news.v4.newui;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Unread red points: how many pushed news arrived in each part, kept under
 * "levelOneId/partId" in the "redpoint" preferences until the part or column is looked at.
 */
public class RedPointManagement {
	private static RedPointManagement mInstance;

	public static synchronized RedPointManagement getInstance() {
		if (mInstance == null) {
			mInstance = new RedPointManagement();
		}
		return mInstance;
	}

	private SharedPreferences sp() {
		return AppSystem.getInstance().getContext().getSharedPreferences("redpoint", Context.MODE_PRIVATE);
	}

	public synchronized void saveState(String parentId, String partId) {
		String key = parentId + "/" + partId;
		sp().edit().putInt(key, sp().getInt(key, 0) + 1).commit();
	}

	private int count(String parentId, String partId) {
		int count = 0;
		for (Map.Entry<String, ?> entry : sp().getAll().entrySet()) {
			String[] ids = entry.getKey().split("/", 2);
			if ((parentId == null || ids[0].equals(parentId)) && (partId == null || ids[1].equals(partId))) {
				count += (Integer) entry.getValue();
			}
		}
		return count;
	}

	private synchronized void remove(String parentId, String partId) {
		SharedPreferences.Editor editor = sp().edit();
		for (String key : sp().getAll().keySet()) {
			String[] ids = key.split("/", 2);
			if ((parentId == null || ids[0].equals(parentId)) && (partId == null || ids[1].equals(partId))) {
				editor.remove(key);
			}
		}
		editor.commit();
	}

	public int getNoReadByLevelTwo(String partId) {
		return count(null, String.valueOf(partId));
	}

	public int getNoReadByLevelOne(String parentId) {
		return count(String.valueOf(parentId), null);
	}

	/**
	 * The level-one columns that have unread news.
	 */
	public List<String> getLevelOneState() {
		List<String> ids = new ArrayList<String>();
		for (String key : sp().getAll().keySet()) {
			String id = key.split("/", 2)[0];
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
		return ids;
	}

	public void removeState(String partId) {
		remove(null, String.valueOf(partId));
	}

	public void removeStateByOne(String parentId) {
		remove(String.valueOf(parentId), null);
	}
}
