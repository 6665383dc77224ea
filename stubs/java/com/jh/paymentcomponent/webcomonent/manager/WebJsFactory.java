package com.jh.paymentcomponent.webcomonent.manager;

import android.content.Context;

import com.jh.util.callback.WebJsBaseFactory;

/**
 * Stand-in for the payment component's page JS handler (a billing service that can't be had):
 * it answers the pages as the web component's own handler does, so nothing is ever paid: each
 * payment call is told that there is no payment service, and there is no trade to return to.
 */
public class WebJsFactory extends WebJsBaseFactory {

	public WebJsFactory(Context context) {
		super(context);
	}

	/** No payment was made: no trade id. */
	public String getOutTradeId() {
		return null;
	}
}
