package com.jh.common.collect;

import java.util.List;

import android.app.Activity;

/**
 * The behaviour collection as a screen sees it.
 */
public class CollectUtil {
	private final Activity activity;

	private CollectUtil(Activity activity) {
		this.activity = activity;
	}

	public static CollectUtil newInstanceFromActivity(Activity activity) {
		return new CollectUtil(activity);
	}

	/**
	 * Clears the trajectory: keeps only the newest count of the location records not yet uploaded.
	 */
	public void resetRecord(int count) {
		DBCollectOperation ops = DBCollectOperation.getInstance(activity);
		List<BehaviourLocationDTONew> list = ops.getLocationList();
		// The list runs oldest first, so this deletes the oldest. For example, 10 records and
		// count 3 delete 7. count must not be negative.
		if (list.size() > count) {
			ops.delBehaviourLocationDTO(list.subList(0, list.size() - count));
		}
	}
}
