/*
 * Shows a non-cancelable trial-version notice at most once, when the "showAlert" entry of the
 * appId.xml asset is set, and keeps the dialog in a static field so hide() can close it later.
 */
package com.jh.news.com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;

/**
 * 用于审核发版时显示的提示框
 *
 */
public class ShowApprovalAlert {

	/**
	 * -1 means the asset is unread, 0 means no notice, 1 means show it, and 2 means the first call
	 * already happened.
	 */
	private static int hasShow = -1;
	
	private static AlertDialog dialog = null;

	private static void init(){
		if(hasShow == -1){
			String showAlert = AppSystem.getInstance().readXMLFromAssets("appId.xml", "showAlert");
			// An empty value or "0", ignoring spaces and case, turns the notice off; any other
			// value turns it on.
			if(TextUtils.isEmpty(showAlert) || showAlert.trim().equalsIgnoreCase("0")){
				hasShow = 0;
			}else{
				hasShow = 1;
			}
		}
	}
	
	/**
	 * 显示提示框，只显示一次，关闭了就不再显示
	 * @param activity
	 */
	public static void showApprovalAlert(Activity activity){
		init();
		if(hasShow == 1){// 需要显示
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("您使用的版本为试用版本，请升级到正式版本");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 点击确定
					dialog.dismiss();
					ShowApprovalAlert.dialog = null;
				}
			});
			builder.setCancelable(false);
			dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		// Set after the first call whatever happened, so init never rereads the asset and later
		// calls show nothing.
		hasShow = 2;
	}
	
	/**
	 * 手动隐藏提示框
	 */
	public static void hide(){
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}
}
