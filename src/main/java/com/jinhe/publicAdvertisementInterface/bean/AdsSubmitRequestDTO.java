/*
 * Request body for one ad report. The constructor sets every field once, and there are no
 * accessors.
 */
package com.jinhe.publicAdvertisementInterface.bean;

/**
 * One ad impression or click reported to the advertisement component.
 */
public class AdsSubmitRequestDTO {
	private String DeviceId;
	private String ADId;
	private String AppId;
	private int ProductType;
	private String UserId;
	private boolean IsAnonymous;
	private String Extend;
	private int OperateType;

	/**
	 * The arguments fill the fields in order. Swapping any two of the five String parameters still
	 * compiles, so the argument order must be checked by eye.
	 */
	public AdsSubmitRequestDTO(String deviceId, String adId, String appId, int productType,
			String userId, boolean isAnonymous, String extend, int operateType) {
		DeviceId = deviceId;
		ADId = adId;
		AppId = appId;
		ProductType = productType;
		UserId = userId;
		IsAnonymous = isAnonymous;
		Extend = extend;
		OperateType = operateType;
	}
}
