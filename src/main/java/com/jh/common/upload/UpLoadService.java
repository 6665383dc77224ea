package com.jh.common.upload;

import java.util.ArrayList;
import java.util.List;

/**
 * The uploads still pending (pictures and posts on their way to the server); the news screens
 * ask before leaving whether to cancel them.
 */
public class UpLoadService {
	private static UpLoadService instance;
	private final List<Thread> tasks = new ArrayList<Thread>();

	public static synchronized UpLoadService getInstance() {
		if (instance == null) {
			instance = new UpLoadService();
		}
		return instance;
	}

	/**
	 * Synchronized with cancelAll, so the count never sees a half-cleared list.
	 */
	public synchronized int getTaskSize() {
		return tasks.size();
	}

	/**
	 * Interrupts every pending upload thread and forgets them all; getTaskSize then reads 0.
	 */
	public synchronized void cancelAll() {
		for (Thread task : tasks) {
			task.interrupt();
		}
		tasks.clear();
	}
}
