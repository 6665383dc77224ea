package com.jh.utils;

import com.jh.common.app.application.AddressConfig;

/**
 * Addresses of the registration services (CBC).
 */
public class PublicUrls {
	private static String userSV() {
		// The CBC address must end with '/'. Each method name is appended to this service path.
		return AddressConfig.getInstance().getCBCAddress() + "Pelmedor.AMP.CBC.SV.UserSV.svc/";
	}

	/**
	 * Built from the current address on every call, so an address change takes effect on the next
	 * call.
	 */
	public static String NewAccountGenAuthCodePhoneWithPic() {
		return userSV() + "NewAccountGenAuthCodePhoneWithPic";
	}

	/** The captcha picture of the registration. */
	public static String GetValidateCode() {
		return userSV() + "GetValidateCode";
	}

	/** The captcha picture of the password retrieval. */
	public static String GetValidateCodePwd() {
		return userSV() + "GetValidateCodePwd";
	}
}
