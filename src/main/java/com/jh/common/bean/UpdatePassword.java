/*
 * Carries the account, user id and the old and new passwords of one password change; each field is
 * only set, never read, in this class.
 */
package com.jh.common.bean;

/**
 * The request of UserSV.svc/UpdatePassword.
 */
public class UpdatePassword {
	private String Account;
	private String UserId;
	private String NewPassword;
	private String OldPassword;

	public void setAccount(String account) {
		Account = account;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setNewPassword(String newPassword) {
		NewPassword = newPassword;
	}

	public void setOldPassword(String oldPassword) {
		OldPassword = oldPassword;
	}
}
