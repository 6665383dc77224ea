package com.jh.common.share.common;

import java.lang.reflect.Method;

import android.content.Context;

import com.jh.dependencyManage.DependencyManage;
import com.jh.paymentcomponentinterface.model.CusTomTable;

/**
 * Opens a page in the web component (NormalWebActivity) when the build holds it.
 */
public class NormalWebComponentReflection {

	public static void executeStartHtmlActivity(Context context, CusTomTable table, boolean newTask) {
		// Looked up by name, so the build needs no compile-time link to the web component.
		Method method = DependencyManage.newInstance().getMethod("com.jh.normalwebcomponent.NormalWebActivity",
				"startNormalActivityNew", Context.class, CusTomTable.class, boolean.class);
		DependencyManage.newInstance().execute(null, method, context, table, newTask);
	}
}
