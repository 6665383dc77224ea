/*
 * String constants that name the app ID, the start and banner ads, and the component.
 */
package com.jh.tccomponentinterface.constants;

public class TcADConstants {
	public static final String GDTAppId = "GDTAppId";
	public static final String StartAD = "StartAD";
	public static final String BannerAD = "BannerAD";
	
	public static final String componentName = "tcad";
	
	public static final String TXAD = "txad";
}
