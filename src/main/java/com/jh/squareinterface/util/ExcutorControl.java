/*
 * Lazily creates one shared controller that owns a ConcurrenceExcutor built with MAXCOUNT (10),
 * and passes tasks to it only when the executor does not already report holding that task.
 */
package com.jh.squareinterface.util;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;

public class ExcutorControl {
	private ConcurrenceExcutor concurrenceExcutor;
	private static final int MAXCOUNT = 10;
	private static ExcutorControl instance;
	private ExcutorControl(){
		if (concurrenceExcutor == null) {
			concurrenceExcutor = new ConcurrenceExcutor(MAXCOUNT);
		}
	}
	
	public static ExcutorControl getInstance(){
		if (instance == null) {
			instance = new ExcutorControl();
		}
		return instance;
	}
	public void excutorTask(BaseTask task){
		if (!concurrenceExcutor.hasTask(task)) {
			concurrenceExcutor.addTask(task);
		}
		
	}

}
