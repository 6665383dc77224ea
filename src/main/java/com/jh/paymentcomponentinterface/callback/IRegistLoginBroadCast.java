package com.jh.paymentcomponentinterface.callback;

import android.content.Context;

/**
 * The payment component starts listening for the login broadcasts.
 */
public interface IRegistLoginBroadCast {
	void registLoginBroadCast(Context context);
}
