package com.jh.common.utils;

import com.jh.common.app.application.AddressConfig;

public class ShareUrls {
	/**
	 * Each URL is the configured base address for a named key with a fixed service path appended;
	 * the base must end with a slash.
	 */
	public static String GetShareAppIds() {
		return AddressConfig.getInstance().getAddress(
				"FaceShareUrl")
				+ "Pelmedor.AMP.App.SV.ShareInfoSV.svc/GetShareAppIds"; 
	}
	
	public static String GenShortUrl() {
		return ""; 
	}
	
	public static String AddPicFromUrl() {
		return AddressConfig.getInstance().getAddress(
				"IUSAddress")
				+ "Pelmedor.AMP.IUS.SV.IUSAddDataSV.svc/AddPicFromUrl";
	}
	
	public static String ShareURL() {
		return AddressConfig.getInstance().getAddress("ShareAddr") +"Pelmedor.AMP.SNS.SV.ShareSV.svc/ShareURL";
	}
	
	public static String shortUrl(){
		return AddressConfig.getInstance().getAddress("urlAddress") +"Pelmedor.JAP.ShortUrl.SV.ShortUrlManageSV.svc/GenShortUrl";
	}
}
