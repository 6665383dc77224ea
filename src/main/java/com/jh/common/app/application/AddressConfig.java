package com.jh.common.app.application;

/**
 * The servers' base addresses by name, read from assets/ipfile.xml. Each ends with "/".
 */
public class AddressConfig {
	private static AddressConfig instance;

	public static synchronized AddressConfig getInstance() {
		if (instance == null) {
			instance = new AddressConfig();
		}
		return instance;
	}

	/**
	 * Null when ipfile.xml can't be read or has no such element; AppSystem parses the file once
	 * and caches it.
	 */
	public String getAddress(String key) {
		return AppSystem.getInstance().readXMLFromAssets("ipfile.xml", key);
	}

	public String getAPPAddress() {
		return getAddress("APPAddress");
	}

	public String getCBCAddress() {
		return getAddress("CBCAddress");
	}

	/** The message center's host. */
	public String getMessageAddress() {
		return getAddress("MessageAddress1");
	}

	public String getBRCAddress() {
		return getAddress("BRCAddress");
	}
}
