/*
 * Defines the string keys for bottom menu entries, one constant per entry; the class holds only
 * these values and no logic.
 */
package com.jh.news.com.utils;

public class BottomMenuId {
	public static final String HOME = "home";// 返回主页
	
	public static final String FREE = "free";// 发表
	
	public static final String SEARCH = "search";// 搜索
	
	public static final String CONTRIBUTE= "contribute";// 贡献值
	
	public static final String CUSTOM = "custom";// 定制
	
	public static final String LOCALSERVICE = "localservice";// 乐生活

	public static final String QUALITY = "quality";//素质---》大江大河

	public static final String LUCK = "luck";//好运榜

	public static final String SIGN = "sign";//签名
	
}
