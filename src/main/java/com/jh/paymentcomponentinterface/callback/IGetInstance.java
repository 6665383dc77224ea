package com.jh.paymentcomponentinterface.callback;

import android.content.Context;

/**
 * The payment component's maker of its page JS handler.
 */
public interface IGetInstance {
	IWebViewCallback getIWebViewCallback(Context context);
}
