package com.jh.paymentcomponentinterface.model;

/**
 * A store payment that a page hands over (JSON).
 */
public class StorePayData {
	private String AppId;

	public String getAppId() {
		return AppId;
	}
}
