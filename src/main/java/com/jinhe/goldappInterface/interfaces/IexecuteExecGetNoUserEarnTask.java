package com.jinhe.goldappInterface.interfaces;

import android.content.Context;

import com.jh.app.util.BaseTask;

/**
 * The gold component runs the earnings task made by IGetNoUserEarnTask.
 */
public interface IexecuteExecGetNoUserEarnTask {
	/**
	 * task is the one IGetNoUserEarnTask made; isRestart is passed through to the component.
	 */
	void executeExecGetNoUserEarnTask(Context context, boolean isRestart, BaseTask task);
}
