package com.jh.common.login;
public class ILoginService {
	public static ILoginService getIntance() { return new ILoginService(); }
	public boolean isUserLogin() { return !com.jh.common.bean.ContextDTO.getCurrentUserId().isEmpty(); }
}
