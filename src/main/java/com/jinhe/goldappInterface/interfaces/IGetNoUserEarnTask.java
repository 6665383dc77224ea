package com.jinhe.goldappInterface.interfaces;

import android.content.Context;

import com.jh.app.util.BaseTask;

/**
 * The gold component makes the task that looks up the unclaimed earnings and hands them to the callback.
 */
public interface IGetNoUserEarnTask {
	/**
	 * Making the task doesn't run it; IexecuteExecGetNoUserEarnTask does that.
	 */
	BaseTask getNoUserEarnTask(Context context, IGetNoUserEarnCallBack callBack);
}
