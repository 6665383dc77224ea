/*
 * Lets this module use the gold component without compile-time ties to its classes. Most methods
 * ask ImplerControl for the implementation registered under component "gold" with the interface
 * name passed as a plain string, then forward their arguments to it. When no implementation comes
 * back, the method prints an error line to standard output and returns nothing, false, null or an
 * empty list. Each call repeats its lookup and no field stores anything, so calls here need no
 * order. The rest ask Components whether gold exists or load two gold classes by full name through
 * DependencyManage.
 */
package com.jh.mypersonalpager.DependencyManage;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.jh.app.util.BaseTask;
import com.jh.component.Components;
import com.jh.component.getImpl.ImplerControl;
import com.jh.dependencyManage.DependencyManage;
import com.jinhe.goldappInterface.interfaces.IClearEarns;
import com.jinhe.goldappInterface.interfaces.IClearGoldNotifcation;
import com.jinhe.goldappInterface.interfaces.IClickHeyDialogCallBack;
import com.jinhe.goldappInterface.interfaces.IExecuteGetNoUserEarns;
import com.jinhe.goldappInterface.interfaces.IGetADLotteryCallback;
import com.jinhe.goldappInterface.interfaces.IGetNoUserEarnCallBack;
import com.jinhe.goldappInterface.interfaces.IGetNoUserEarnTask;
import com.jinhe.goldappInterface.interfaces.ISetADLotteryCallback;
import com.jinhe.goldappInterface.interfaces.ISetNoUserEarns;
import com.jinhe.goldappInterface.interfaces.IShowHeyDialog;
import com.jinhe.goldappInterface.interfaces.IShowNewEarnSpot;
import com.jinhe.goldappInterface.interfaces.IStartGoldPage;
import com.jinhe.goldappInterface.interfaces.IexecuteExecGetNoUserEarnTask;
import com.jinhe.goldappInterface.interfaces.IstartRedPaperView;

import java.util.ArrayList;
import java.util.List;

public class GoldReflection {
	
	
	/**
	 * Hands the caller's LocalBroadcastManager and IntentFilter to the gold component so it
	 * registers its own clear receiver; with no implementation nothing is registered.
	 */
	public static void registClearGoldNotifcationReceiver(
			LocalBroadcastManager mLocalBroadcastManager, IntentFilter intentFilter) {
		IClearGoldNotifcation iClearGoldNotifcation = (IClearGoldNotifcation) ImplerControl
				.getInstance().getImpl("gold",
						"IClearGoldNotifcation", null);
		if (iClearGoldNotifcation != null) {
			iClearGoldNotifcation.registerClearReceiver(
					mLocalBroadcastManager, intentFilter);
		}else{
			System.out.println("--GoldReflection.java registClearGoldNotifcationReceiver error");
		}
	}

	
	/**
	 * Forwards the context to the gold component, which opens its page; when the lookup fails the
	 * call only logs.
	 */
	public static void executeStartGoldApp(Context context) {
		IStartGoldPage iStartGoldPage = (IStartGoldPage) ImplerControl
				.getInstance().getImpl("gold",
						"IStartGoldPage", null);
		if (iStartGoldPage != null) {
			iStartGoldPage.startGoldPage(context);
		}else{
			System.out.println("--GoldReflection.java executeStartGoldApp error");
		}
	}

	/**
	 * The gold component's earnings task, or null where the component is absent.
	 */
	public static BaseTask newInstanceGetNoUserEarnTask(Context context, IGetNoUserEarnCallBack iGetNoUserEarnCallBack) {
		// The second argument is a plain string naming the interface, and the cast on the result
		// assumes that whatever is registered under that name is an IGetNoUserEarnTask.
		IGetNoUserEarnTask iGetNoUserEarnTask = (IGetNoUserEarnTask) ImplerControl
		.getInstance().getImpl("gold",
				"IGetNoUserEarnTask", null);
		if (iGetNoUserEarnTask != null) {
			 return iGetNoUserEarnTask.getNoUserEarnTask(context, iGetNoUserEarnCallBack);
		}else{
			System.out.println("--GoldReflection.java newInstanceGetNoUserEarnTask error");
		}
		// Reached only when the lookup failed, because the success branch returns first.
		return null;
	}
	
	public static boolean executeGetManagerAndShowNewEarnSpot(Context context){
		// Starts false so that a missing gold component reads as "do not show the spot".
		boolean isShowNewEarnSpot = false;
		IShowNewEarnSpot iShowNewEarnSpot = (IShowNewEarnSpot) ImplerControl
		.getInstance().getImpl("gold",
				"IShowNewEarnSpot", null);
		if (iShowNewEarnSpot != null) {
			isShowNewEarnSpot = iShowNewEarnSpot.showNewEarnSpot(context);
		}else{
			System.out.println("--GoldReflection.java executeGetManagerAndShowNewEarnSpot error");
		}
		return isShowNewEarnSpot;
	}
	
	/**
	 * The click callback is passed through untouched; this class never calls it itself.
	 */
	public static void executeSetCallBackAndShowHeyDialog(Context context, IClickHeyDialogCallBack iClickHeyDialogCallBack){
		IShowHeyDialog iShowHeyDialog = (IShowHeyDialog) ImplerControl
		.getInstance().getImpl("gold",
				"IShowHeyDialog", null);
		if (iShowHeyDialog != null) {
			iShowHeyDialog.showHeyDialog(context, iClickHeyDialogCallBack);
		}else{
			System.out.println("--GoldReflection.java executeSetCallBackAndShowHeyDialog error");
		}
	}
	
	public static BaseTask executeSetCallback(Context activity, IGetADLotteryCallback iGetADLotteryCallback){
		BaseTask baseTask = null;
		ISetADLotteryCallback iExecuteSetCallback = (ISetADLotteryCallback)ImplerControl
		.getInstance().getImpl("gold",
				"ISetADLotteryCallback", null);
		if (iExecuteSetCallback != null) {
			// setCallback's result is cast to BaseTask, so the implementation has to return a
			// BaseTask or null; null is also what callers get when gold is absent.
			baseTask = (BaseTask) iExecuteSetCallback.setCallback(activity, iGetADLotteryCallback);
		}else{
			System.out.println("--GoldReflection.java executeSetCallback error");
		}
		return baseTask;
	}
	
	public static List<?> executeGetNoUserEarns(Context activity){
		// Starts as an empty list so a missing component yields an empty result instead of null;
		// when the component is present, its returned list replaces this one as is.
		List<?> resultList = new ArrayList<Object>();
		IExecuteGetNoUserEarns iExecuteGetNoUserEarns = (IExecuteGetNoUserEarns)ImplerControl
		.getInstance().getImpl("gold",
				"IExecuteGetNoUserEarns", null);
		if(iExecuteGetNoUserEarns != null){
			resultList = iExecuteGetNoUserEarns.executeGetNoUserEarns(activity);
		}else{
			System.out.println("--GoldReflection.java executeGetNoUserEarns error");
		}
		return resultList;
	}

	/**
	 * Only forwards the context and gets nothing back, so a missing component shows up only in the
	 * log.
	 */
	public static void executeClearEarns(Context activity){
		IClearEarns iClearEarns = (IClearEarns)ImplerControl.getInstance().getImpl("gold", 
				"IClearEarns", null);
		if(iClearEarns != null){
			iClearEarns.executeClearEarns(activity);
		}else{
			System.out.println("--GoldReflection.java executeClearEarns error");
		}
	}
	
	/**
	 * The list is handed over as given, with no copy or null check here.
	 */
	public static void executeSetNoUserEarns(Context activity, List<String> data){
		ISetNoUserEarns iSetNoUserEarns = (ISetNoUserEarns)ImplerControl.getInstance().getImpl("gold",
				"ISetNoUserEarns", null);
		if(iSetNoUserEarns != null){
			iSetNoUserEarns.executeSetNoUserEarns(activity, data);
		}else{
			System.out.println("--GoldReflection.java executeSetNoUserEarns error");
		}
		
	}
	/**
	 * isRestart and the task object are passed straight through; what they control is decided
	 * inside the gold component.
	 */
	public static void executeExecGetNoUserEarnTask(Context activity, boolean isRestart, BaseTask baseAysnTask){
		IexecuteExecGetNoUserEarnTask iExecuteExecGetNoUserEarnTask = (IexecuteExecGetNoUserEarnTask)ImplerControl.getInstance().getImpl("gold",
				"IexecuteExecGetNoUserEarnTask", null);
		if(iExecuteExecGetNoUserEarnTask != null){
			iExecuteExecGetNoUserEarnTask.executeExecGetNoUserEarnTask(activity, isRestart, baseAysnTask);
		}else{
			System.out.println("--GoldReflection.java executeExecGetNoUserEarnTask error");
		}
	}
	
	/**
	 * Delegates to Components.hasGold; unlike the other methods it does no ImplerControl lookup.
	 */
	public static boolean hasGold(){
		return Components.hasGold();
	}
	
	public static Class BaseWebContentActivityClass() {
		// Loads the class by its full name through DependencyManage, so this file holds no
		// compile-time reference to it; the result is whatever getClass returns for that name.
		DependencyManage manage = DependencyManage.newInstance();
		return manage.getClass("com.pelmedor.gold.BaseWebContentActivity");
	}

	/**
	 * 依赖查询充值页
	 */
	public static Class<?> getRechargeActivityNewClass() {
		// Same name-based loading as above, for the recharge activity class.
		DependencyManage manage = DependencyManage.newInstance();
		return  manage.getClass("com.pelmedor.gold.RechargeActivityNew");
	}
	
	/**
	 * When searching logs for this path, note the error line names istartRedPaperView rather than
	 * StartNewRedPaperView.
	 */
	public static void StartNewRedPaperView(Context context,String uid){
		IstartRedPaperView istartRedPaperView = (IstartRedPaperView)ImplerControl.getInstance().getImpl(
				"gold", "IstartRedPaperView", null);
		if(istartRedPaperView != null){
			istartRedPaperView.startRedPaperView(context, uid);
		}else{
			System.out.println("--GoldReflection.java istartRedPaperView error");
		}
		
	}
	
}
