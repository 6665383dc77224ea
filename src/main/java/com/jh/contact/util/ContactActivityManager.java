/*
 * Two static registries of open activities. Adding an activity first removes any earlier entry, so
 * each is listed once and moves to the end.
 */
package com.jh.contact.util;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/** The contact component's open screens; the remind and detail screens close together. */
public class ContactActivityManager {
	private static final List<Activity> activities = new ArrayList<Activity>();
	private static final List<Activity> remindAndDetail = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.remove(activity);
		activities.add(activity);
	}

	public static void addToRemindAndDetail(Activity activity) {
		remindAndDetail.remove(activity);
		remindAndDetail.add(activity);
	}

	public static void finishRemindAndDetail() {
		// Iterating a copy keeps the loop valid if finish() changes the list.
		for (Activity activity : new ArrayList<Activity>(remindAndDetail)) {
			activity.finish();
		}
		remindAndDetail.clear();
	}
}
