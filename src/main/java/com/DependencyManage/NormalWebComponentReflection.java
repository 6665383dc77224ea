/*
 * Checks for and opens the web component by reflection through DependencyManage. hasNormalWeb
 * tests whether NormalWebActivity's class can be loaded. executeStartHtmlActivity looks up its
 * startNormalActivity(Context, CusTomTable) method and invokes it, or logs to standard output when
 * the method is not found.
 */
package com.DependencyManage;

import java.lang.reflect.Method;

import android.content.Context;

import com.jh.dependencyManage.DependencyManage;
import com.jh.paymentcomponentinterface.model.CusTomTable;

/**
 * Opens the web component (NormalWebActivity) for a CusTomTable's address and title.
 */
public class NormalWebComponentReflection {
	private static final String WEB_ACTIVITY = "com.jh.normalwebcomponent.NormalWebActivity";

	public static boolean hasNormalWeb() {
		return DependencyManage.newInstance().getClass(WEB_ACTIVITY) != null;
	}

	public static void executeStartHtmlActivity(Context context, CusTomTable table) {
		DependencyManage manage = DependencyManage.newInstance();
		Method method = manage.getMethod(WEB_ACTIVITY, "startNormalActivity", Context.class,
				CusTomTable.class);
		if (method != null) {
			manage.execute(manage.getClass(WEB_ACTIVITY), method, context, table);
		} else {
			System.out.println("--NormalWebComponentReflection.java executeStartHtmlActivity error");
		}
	}
}
