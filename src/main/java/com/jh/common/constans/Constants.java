/*
 * Supplies fixed strings and service endpoint URLs. Each URL method builds its address on every
 * call by appending a fixed service path to a base address read from the AddressConfig singleton,
 * so a base changed in that config is seen by the next call. The app-store methods use the APP
 * base, LOGIN uses the CBC base, and the behaviour-recording methods use the BRC base.
 */
package com.jh.common.constans;

import com.jh.common.app.application.AddressConfig;

public class Constants {

	public static final boolean DEBUG = false;
	
	
	public static final String MSG_SERVICE_NAME = "com.jh.service.message.MessageCenter";
	/**
	 * Not final and starts empty, so readers get an empty string until some code assigns it, and
	 * after that whatever value was last assigned.
	 */
	public static String DIR_UPLOAD = "";

    /**
     * 获取用户默认常用应用列表接口
     * 
     * @return
     */
    public static String GETRECOMMENDAPPSBYHOSTTYPE() {
        // The base must already end with a separator, because the service path is joined to it
        // with no slash added.
        return AddressConfig.getInstance().getAPPAddress() + "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetRecommendAppsByHostType";
    }

	
	/**
	 * 获取所有应用的接口
	 * @return
	 */
	public static String GETAPPRANKBYHOSTTYPE() {
        return AddressConfig.getInstance().getAPPAddress() + "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppRankByHostType";
    }

    /**
     * 获取应用分类数量的接口
     * 
     * @return
     */
    public static String GETAPPCATEGORYCOUNT() {
        return AddressConfig.getInstance().getAPPAddress() + "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppCategoryCount";
    }
	 /**应用搜索**/
    public static String APP_CENTER_SEARCH()
    {
        return AddressConfig.getInstance().getAPPAddress() + "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetSearchAppsByHostType";
    }
    /**应用分类搜索**/
    public static String APP_CATEGORY_SEARCH()
    {
        return AddressConfig.getInstance().getAPPAddress() + "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetCategorySearchApps";
    }
    
	
	/**
	 * 登录接口 
	 * @return
	 */
	public static String LOGIN()
	{
	    return AddressConfig.getInstance().getCBCAddress() + "Pelmedor.AMP.CBC.SV.UserSV.svc/Login";
	}
	
	/**
	 * 记录用户行为的接口
	 * @return
	 */
	public static String RECORDUSERBEHAVIOUR()
	{
	    return AddressConfig.getInstance().getBRCAddress() + "Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/RecordUserBehaviour";
	}
	
	/**
     * 记录用户登录位置
     * @return
     */
	@Deprecated
    public static String RECORDUSERLOCATION()
    {
        return AddressConfig.getInstance().getBRCAddress() + "Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/RecordNewUserLocation";
    }
	
	/**
	 * 用户登入接口
	 * @return
	 */
	public static String RECORDUSERLOGIN() {
	    return AddressConfig.getInstance().getBRCAddress() + "Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/RecordUserLogin";
    }
	   /**应用apk下载***/
    public static String APK_DOWNLOAD_URL()
    {
        // Unlike the other APP endpoints, the download path is appended straight to the base
        // rather than under the AppManagerBP service.
        return AddressConfig.getInstance().getAPPAddress() + "FileDownload";
    }
    
    public static String ADD_DOWNLOAD_APPCOUNT() {

        return AddressConfig.getInstance()
                .getAPPAddress()
                + "Pelmedor.AMP.App.BP.AppManagerBP.svc/DownLoadApp";
    }

    /**
     * 记录用户登录位置
     * 
     * @return
     */
    public static String RECORDUSERLOCATIONNEW() {
        // Serves the same purpose as the deprecated RECORDUSERLOCATION but targets the
        // RecordUserLocationNewMethod operation on the BRC base.
        return AddressConfig.getInstance().getBRCAddress() + "Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/RecordUserLocationNewMethod";
    }
	
	
    public static final String NOTIFYRECEIVER = "RECEIVER.ACTION.NOTIFY";
}
