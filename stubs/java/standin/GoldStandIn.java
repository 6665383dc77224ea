package standin;

import java.util.ArrayList;
import java.util.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.exception.JHException;
import com.jinhe.goldappInterface.interfaces.IClearEarns;
import com.jinhe.goldappInterface.interfaces.IClearGoldNotifcation;
import com.jinhe.goldappInterface.interfaces.IExecuteGetNoUserEarns;
import com.jinhe.goldappInterface.interfaces.IGetADLotteryCallback;
import com.jinhe.goldappInterface.interfaces.IGetNoUserEarnCallBack;
import com.jinhe.goldappInterface.interfaces.IGetNoUserEarnTask;
import com.jinhe.goldappInterface.interfaces.ISetADLotteryCallback;
import com.jinhe.goldappInterface.interfaces.ISetNoUserEarns;
import com.jinhe.goldappInterface.interfaces.IShowNewEarnSpot;
import com.jinhe.goldappInterface.interfaces.IexecuteExecGetNoUserEarnTask;

/**
 * Stand-in for the "gold" component (coins, lotteries and red-envelope money: a money service that
 * can't be had). It pays nothing: the earnings query finds no earnings and no lottery is ever
 * announced. It keeps the earnings list the app hands it, and clears it on the app's clear
 * broadcasts. The gold pages (main page, red-envelope view, hey dialog) are not part of it.
 */
public class GoldStandIn implements IGetNoUserEarnTask, IexecuteExecGetNoUserEarnTask,
		IExecuteGetNoUserEarns, ISetNoUserEarns, IClearEarns, IShowNewEarnSpot, IClearGoldNotifcation,
		ISetADLotteryCallback {
	/** Shared by the instances that the registry makes, one per interface. */
	private static final List<String> earns = new ArrayList<String>();

	@Override
	public BaseTask getNoUserEarnTask(Context context, final IGetNoUserEarnCallBack callBack) {
		return new BaseTask() {
			@Override
			public void doTask() throws JHException {
				// no gold service: nothing earned
			}

			@Override
			public void success() {
				callBack.doTaskWithData(new ArrayList<String>());
			}
		};
	}

	@Override
	public void executeExecGetNoUserEarnTask(Context context, boolean isRestart, BaseTask task) {
		ConcurrenceExcutor.getInstance().executeTaskIfNotExist(task);
	}

	@Override
	public List<?> executeGetNoUserEarns(Context context) {
		synchronized (earns) {
			return new ArrayList<String>(earns);
		}
	}

	@Override
	public void executeSetNoUserEarns(Context context, List<String> data) {
		synchronized (earns) {
			earns.clear();
			if (data != null) {
				earns.addAll(data);
			}
		}
	}

	@Override
	public void executeClearEarns(Context context) {
		executeSetNoUserEarns(context, null);
	}

	@Override
	public boolean showNewEarnSpot(Context context) {
		return !executeGetNoUserEarns(context).isEmpty();
	}

	@Override
	public void registerClearReceiver(LocalBroadcastManager manager, IntentFilter filter) {
		manager.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				executeClearEarns(context);
			}
		}, filter);
	}

	/** No lottery: the listener is never called, and there is no task to run. */
	@Override
	public Object setCallback(Context context, IGetADLotteryCallback callback) {
		return null;
	}
}
