package com.jh.news.praise.controller;

import android.content.Context;

import com.jh.news.com.utils.HttpUtil;
import com.jh.news.favor.controller.IAddResult;

/**
 * Fetches the address of the app's start background, of the test (approval) or the released
 * environment.
 */
public class GetAppBackground extends GetAppIcon {
	private boolean approvalFlag;

	public GetAppBackground(Context context, boolean approvalFlag, IAddResult result) {
		super(context, result);
		this.approvalFlag = approvalFlag;
	}

	@Override
	protected String getUrl() {
		// true asks the test (approval) address, false the released one. The request and reply are
		// handled by GetAppIcon.
		return approvalFlag ? HttpUtil.APPROVAL_BG_TRUE : HttpUtil.APPROVAL_BG_FALSE;
	}
}
