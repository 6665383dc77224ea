package com.jh.squareinterface.bean;

/**
 * A user's basic information, the answer of UserSV.svc/GetUserBasicInfoNew.
 */
public class UserBasicInfoDTO {
	private String UserId;
	private String Name;
	private String HeadIcon;

	public String getUserId() {
		return UserId;
	}

	public String getName() {
		return Name;
	}

	public String getHeadIcon() {
		return HeadIcon;
	}
}
