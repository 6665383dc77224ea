/*
 * Holds an ad configuration reply: a list of GDTRes entries, an app ID and a success flag, each
 * with a plain getter and setter.
 */
package com.jh.tc.model;

import java.util.List;

public class GDTResponse {
	List<GDTRes> AdPosConfig;
	String GDTAppId;
	boolean IsSuccess;
	public List<GDTRes> getAdPosConfig() {
		return AdPosConfig;
	}
	public void setAdPosConfig(List<GDTRes> adPosConfig) {
		AdPosConfig = adPosConfig;
	}
	public String getGDTAppId() {
		return GDTAppId;
	}
	public void setGDTAppId(String gDTAppId) {
		GDTAppId = gDTAppId;
	}
	public boolean isIsSuccess() {
		return IsSuccess;
	}
	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}
}
