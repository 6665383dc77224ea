/*
 * Builds the service endpoint URLs for the square features by appending a fixed service path to a
 * base address looked up by key in AddressConfig. The base is fetched on every call rather than
 * cached in this class. Most endpoints use the "IUSAddress" base; user basic info uses
 * "CBCAddress", online count "SNSAddress" and user level "PIPAddress". The request tasks call
 * these builders to get the address they post their JSON bodies to.
 */
package com.jh.squareinterface.manager;

import com.jh.common.app.application.AddressConfig;

/**
 * 用于存放广场的接口地址
 * 
 */
public class InterfaceUrlManager {

    /**
     * Concatenation inserts no separator, so the configured base address and the service path are
     * joined exactly as they stand.
     */
    public final static String url_AddIUSPicText() {
        return AddressConfig.getInstance().getAddress("IUSAddress")
                + "Pelmedor.AMP.IUS.SV.IUSAddDataSV.svc/AddIUSPicText";
    }

    public final static String url_DelIUSInfo() {
        return AddressConfig.getInstance().getAddress("IUSAddress")
                + "Pelmedor.AMP.IUS.SV.IUSAddDataSV.svc/DelIUSInfo";
    }

    // 获取theme信息
    public final static String url_GetIUSInfoById() {
        return AddressConfig.getInstance().getAddress("IUSAddress")
                + "Pelmedor.AMP.IUS.SV.IUSQueryDataSV.svc/GetIUSInfoById";
    }

    public final static String url_GetIUSInfoByUser() {
        return AddressConfig.getInstance().getAddress("IUSAddress")
                + "Pelmedor.AMP.IUS.SV.IUSQueryDataSV.svc/GetIUSInfoByUser";
    }

    /**
     * The user service sits under the CBCAddress base rather than IUSAddress;
     * GetUserBasicInfoNewTask posts its userId and isCheck body here.
     */
    public final static String url_GetUserBasicInfoNew() {
        return AddressConfig.getInstance().getAddress("CBCAddress")
                + "Pelmedor.AMP.CBC.SV.UserSV.svc/GetUserBasicInfoNew";
    }

    public final static String url_GetIUSInfo() {
        return AddressConfig.getInstance().getAddress("IUSAddress")
                + "Pelmedor.AMP.IUS.SV.IUSQueryDataSV.svc/GetIUSInfo";
    }

    /**
     * The online user count comes from the SNSAddress base.
     */
    public final static String url_GetOnline() {
        return AddressConfig.getInstance().getAddress("SNSAddress")
                + "Pelmedor.AMP.SNS.SV.AppOnlineUserQuerySV.svc/GetOnlineUserCount";
    }

    public final static String url_GetHotTopic() {
        return AddressConfig.getInstance().getAddress("IUSAddress")
                + "Pelmedor.AMP.IUS.SV.IUSQueryDataSV.svc/GetHotTopic";
    }

    public final static String url_GetIUSInfoByTopic() {
        return AddressConfig.getInstance().getAddress("IUSAddress")
                + "Pelmedor.AMP.IUS.SV.IUSQueryDataSV.svc/GetIUSInfoByTopic";
    }
    
    public final static String url_GetIUSInfoByTopicId() {
        return AddressConfig.getInstance().getAddress("IUSAddress")
                + "Pelmedor.AMP.IUS.SV.IUSQueryDataSV.svc/GetIUSInfoByTopicId";
    }

    /**
     * Unlike the methods around them, these two are fields fixed at null, not built from a base
     * address.
     */
    public final static String url_GetSupportTopById = null;
    public final static String url_GetCommentById = null;

    public final static String url_AddSupport() {
        return AddressConfig.getInstance().getAddress("IUSAddress")
                + "Pelmedor.AMP.IUS.SV.IUSAddDataSV.svc/AddSupport";
    }

    public final static String url_AddComment() {
        return AddressConfig.getInstance().getAddress("IUSAddress")
                + "Pelmedor.AMP.IUS.SV.IUSAddDataSV.svc/AddComment";
    }

    public final static String url_DelComment() {
        return AddressConfig.getInstance().getAddress("IUSAddress")
                + "Pelmedor.AMP.IUS.SV.IUSAddDataSV.svc/DelComment";
    }

    public final static String url_DelSupport() {
        return AddressConfig.getInstance().getAddress("IUSAddress")
                + "Pelmedor.AMP.IUS.SV.IUSAddDataSV.svc/DelSupport";
    }

    /**
     * The hot data service is a separate svc on the same IUSAddress base.
     */
    public final static String url_GetHotData() {
        return AddressConfig.getInstance().getAddress("IUSAddress")
                + "Pelmedor.AMP.IUS.SV.HotDataSV.svc/GetHotData";
    }

    /**
     * Resolves to the GetUserIULevelByUserID path on the PIPAddress base; GetUserLevelTask posts a
     * userId JSON body here.
     */
    public final static String url_GetUserLevelByUserID() {
        return AddressConfig.getInstance().getAddress("PIPAddress")
                + "Pelmedor.AMP.PIP.SV.UserGrowValueSV.svc/GetUserIULevelByUserID";
    }

    /**
     * Resolves to the GetIUSInfoByAppID service path on the IUSAddress base.
     */
    public final static String url_GetPersonalForumList() {
        return AddressConfig.getInstance().getAddress("IUSAddress")
                + "Pelmedor.AMP.IUS.SV.IUSQueryDataSV.svc/GetIUSInfoByAppID";
    }

    /**
     * Built the same way as the url_ methods, on the IUSAddress base.
     */
    public static String GetAppIUSInfo() {
        return AddressConfig.getInstance().getAddress("IUSAddress")
                + "Pelmedor.AMP.IUS.SV.IUSQueryDataSV.svc/GetAppIUSInfo";
    }

    public static String GetAllIUSInfo() {
        return AddressConfig.getInstance().getAddress("IUSAddress")
                + "Pelmedor.AMP.IUS.SV.IUSQueryDataSV.svc/GetAllIUSInfo";
    }
}
