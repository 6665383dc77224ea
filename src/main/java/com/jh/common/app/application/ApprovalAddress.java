/*
 * Reports whether the "approval" element of assets/appId.xml is exactly "1"; a missing file or
 * element gives false.
 */
package com.jh.common.app.application;

import android.text.TextUtils;

/** Whether this is the review build: appId.xml's "approval" is "1". */
public class ApprovalAddress {
	private static ApprovalAddress instance;

	public static synchronized ApprovalAddress getInstance() {
		if (instance == null) {
			instance = new ApprovalAddress();
		}
		return instance;
	}

	public boolean isApprovalFlag() {
		return TextUtils.equals("1", AppSystem.getInstance().readXMLFromAssets(
				"appId.xml", "approval"));
	}
}
