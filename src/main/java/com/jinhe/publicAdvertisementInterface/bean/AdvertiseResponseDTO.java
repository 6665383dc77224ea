package com.jinhe.publicAdvertisementInterface.bean;

import java.io.Serializable;

/**
 * An ad as the advertisement component serves it: its id and the address it opens.
 */
public class AdvertiseResponseDTO implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String ADId;
	private String URL;

	public String getADId() {
		return ADId;
	}

	public void setADId(String aDId) {
		ADId = aDId;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}
}
