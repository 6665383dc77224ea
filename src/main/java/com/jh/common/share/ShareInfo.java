package com.jh.common.share;

import android.graphics.drawable.Drawable;

/**
 * One share target in the panel: its label, its app's package and activity, and its icon (a
 * resource, or the app's own icon).
 */
public class ShareInfo {
	/**
	 * Shown as the label under the target's icon.
	 */
	private String appName;
	private String packageName;
	private String startClass;
	private int resId;
	/**
	 * When set, the panel shows this instead of resId.
	 */
	private Drawable resDrawable;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getStartClass() {
		return startClass;
	}

	public void setStartClass(String startClass) {
		this.startClass = startClass;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public Drawable getResDrawable() {
		return resDrawable;
	}

	public void setResDrawable(Drawable resDrawable) {
		this.resDrawable = resDrawable;
	}
}
