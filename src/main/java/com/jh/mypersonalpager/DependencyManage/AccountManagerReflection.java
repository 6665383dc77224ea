/*
 * Opens the account management page by asking ImplerControl for the account manager component's
 * IFetchAccountPage implementation, keyed by AccountManagerConstants.COMPONENTNAME, and handing
 * the caller's context to fetchAccountPage.
 */
package com.jh.mypersonalpager.DependencyManage;

import android.content.Context;

import com.jh.accountManager.Constants.AccountManagerConstants;
import com.jh.accountManagerInterface.IFetchAccountPage;
import com.jh.component.getImpl.ImplerControl;

/**
 * 跳转到账户管理页的反射类
 * 
 *
 */
public class AccountManagerReflection{
	/**
	 * @param context
	 *            当前activity的context
	 */
	public static void gotoAccountManager(Context context) {
		IFetchAccountPage ifa = (IFetchAccountPage) ImplerControl.getInstance()
				.getImpl(AccountManagerConstants.COMPONENTNAME, "IFetchAccountPage",null);
		ifa.fetchAccountPage(context);
	}
}
