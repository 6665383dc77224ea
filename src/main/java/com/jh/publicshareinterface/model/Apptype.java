package com.jh.publicshareinterface.model;

/**
 * The kind of app that shares, set once by the application and sent with square shares.
 */
public class Apptype {
	private static int apptype;

	public static void setApptype(int type) {
		apptype = type;
	}

	public static int getApptype() {
		return apptype;
	}
}
