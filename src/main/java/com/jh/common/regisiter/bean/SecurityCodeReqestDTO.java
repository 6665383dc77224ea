package com.jh.common.regisiter.bean;

/**
 * The request of NewAccountGenAuthCodePhoneWithPic: the phone that gets the SMS code and the code
 * read from the captcha picture.
 */
public class SecurityCodeReqestDTO {
	/**
	 * Capitalised field names stand as the keys of the request's JSON.
	 */
	private String Phone;
	private String ValidateCode;

	public SecurityCodeReqestDTO(String phone, String validateCode) {
		Phone = phone;
		ValidateCode = validateCode;
	}
}
