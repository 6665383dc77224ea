package com.jh.common.messagecenter.protocal;

import android.content.Context;

/** Makes a socket's receiving task. */
public class GetMsgFactory {
	public static GetMsgTask getTask(Context context) {
		// A new task is made on every call.
		return new GetMsgTask(context);
	}
}
