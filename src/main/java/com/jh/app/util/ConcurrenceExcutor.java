/*
 * Tasks are prepared on the main thread, queued, and then taken by worker threads. Workers are
 * started on demand up to maxCount and end when they find the queue empty, and each result is
 * posted back to the main thread. queue and running are guarded by the instance lock, and they let
 * hasTask see a task from enqueue until its doTask returns.
 */
package com.jh.app.util;

import java.util.LinkedList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.jh.exception.JHException;

/**
 * Runs BaseTasks on at most N worker threads. addTaskFirst puts a task at the head of the queue,
 * addTask and appendTask at its tail.
 */
public class ConcurrenceExcutor {
	private static ConcurrenceExcutor instance;
	private final int maxCount;
	private final LinkedList<BaseTask> queue = new LinkedList<BaseTask>();
	private final List<BaseTask> running = new LinkedList<BaseTask>();
	private int workers;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ConcurrenceExcutor(int maxCount) {
		// Clamped so that a zero or negative limit still allows one worker.
		this.maxCount = maxCount < 1 ? 1 : maxCount;
	}

	public static synchronized ConcurrenceExcutor getInstance() {
		if (instance == null) {
			instance = new ConcurrenceExcutor(5);
		}
		return instance;
	}

	public void addTask(BaseTask task) {
		submit(task, false);
	}

	public void appendTask(BaseTask task) {
		submit(task, false);
	}

	public void addTaskFirst(BaseTask task) {
		submit(task, true);
	}

	public synchronized boolean hasTask(BaseTask task) {
		return queue.contains(task) || running.contains(task);
	}

	public void executeTaskIfNotExist(BaseTask task) {
		if (!hasTask(task)) {
			addTask(task);
		}
	}

	private void submit(final BaseTask task, final boolean first) {
		// prepareTask must run on the main thread before the task is queued. Off that thread both
		// steps wait for the handler post, so hasTask misses the task until then.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.prepareTask();
			enqueue(task, first);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					task.prepareTask();
					enqueue(task, first);
				}
			});
		}
	}

	private synchronized void enqueue(BaseTask task, boolean first) {
		if (first) {
			queue.addFirst(task);
		} else {
			queue.addLast(task);
		}
		// This check runs under the same lock as next, so a worker cannot exit between it and the
		// new task: either a running worker takes the task or a new one is started.
		if (workers < maxCount) {
			workers++;
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					work();
				}
			}, "ConcurrenceExcutor");
			worker.setDaemon(true);
			worker.start();
		} else {
			notifyAll();
		}
	}

	private synchronized BaseTask next() {
		if (queue.isEmpty()) {
			workers--;
			return null;
		}
		BaseTask task = queue.removeFirst();
		running.add(task);
		return task;
	}

	private void work() {
		BaseTask task;
		while ((task = next()) != null) {
			run(task);
		}
	}

	private void run(final BaseTask task) {
		JHException error = null;
		try {
			task.doTask();
		} catch (JHException e) {
			error = e;
		} catch (RuntimeException e) {
			error = new JHException(e);
		}
		final JHException result = error;
		// Removed from running before the result is posted, so hasTask no longer reports the task
		// during success or fail.
		synchronized (this) {
			running.remove(task);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A thrown exception wins; otherwise a task that called setSuccessFlag(false) gets
				// fail with its stored error message.
				if (result != null) {
					task.fail(result);
				} else if (!task.isSuccess()) {
					task.fail(task.getErrorMessage());
				} else {
					task.success();
				}
			}
		});
	}
}
