/*
 * Builds the web service endpoint URLs for the contact module by appending a fixed service path
 * and method name to a base address looked up by name in AddressConfig. The three static constants
 * take their base addresses once, when the class is initialized. Every method instead repeats the
 * lookup on each call.
 */
package com.jh.contact.util;

import com.jh.common.app.application.AddressConfig;

public class HttpUtils {

    /**
     * Evaluated once during class initialization, so unlike getBaseAddress it keeps the value read
     * at that moment.
     */
    public final static String AD_URL_BASE = AddressConfig.getInstance().getAddress("JQYXAddress");

    //sns集群base
    public final static String SNS_BASE = AddressConfig.getInstance().getAddress("SNSAddress");
    //dss集群base
    public final static String DSS_BASE = AddressConfig.getInstance().getAddress("DSSAddress");

    /**
     * Private so that the class is used only through its static members.
     */
    private HttpUtils(){}

    /**
     * Shared helper for the methods below: it returns the base configured under the given name,
     * and callers append the path directly with no separator, so any delimiter must already be
     * part of the configured base.
     */
    private static String getBaseAddress(String addressName){
        return AddressConfig.getInstance().getAddress(addressName);
    }

    //留言板
    //接口地址 Pelmedor.AMP.ADM.SV.MessageReplySV.svc
    //1.获取留言
    public static String getAdReplyURL(){
        // Both message-board URLs use the "JQYXAddress" base and the same service, and differ only
        // in the method name.
        return getBaseAddress("JQYXAddress") + "Pelmedor.AMP.ADM.SV.MessageReplySV.svc/GetReply";
    }

    public static String getGoldSubledgerURL(){
        return getBaseAddress("JQYXAddress") + "Pelmedor.AMP.ADM.SV.MessageReplySV.svc/GoldSubLedger";
    }

    //与sns集群相关的url    集群 Pelmedor.AMP.SNS.SV
    ///1.获取广场历史消息
    public static String getHistorySquareChatURL(){
        return getBaseAddress("SNSAddress") + "Pelmedor.AMP.SNS.SV.ChatQuery.svc/GetSquareHistoryChat";
    }

    //2.获取用户信息
    public static String getUserInfosURL(){
        // Unlike the other methods, this one takes its base from getCBCAddress rather than from a
        // lookup by name.
        return  AddressConfig.getInstance().getCBCAddress() + "Pelmedor.AMP.CBC.SV.UserManagerSV.svc/GetAppUserInfos";

    }

    //3.获取场景信息
    public static String getScenesURL(){
        return getBaseAddress("SNSAddress") + "Pelmedor.AMP.SNS.SV.AppSceneQuerySV.svc/GetScenes";
    }

    //4.获取场景用户
    public static String getSceneUserURL(){
        return getBaseAddress("SNSAddress") + "Pelmedor.AMP.SNS.SV.AppSceneUserQuerySV.svc/GetSceneUser";
    }

    //5.获取全部场景用户
    public static String getAllSceneUserURL() {
        return getBaseAddress("SNSAddress") + "Pelmedor.AMP.SNS.SV.AppSceneUserQuerySV.svc/GetAppSceneUser";
    }

    //6.获取单个用户的场景信息
    public static String getSingleUserSceneInfoURL(){
        return getBaseAddress("SNSAddress") + "Pelmedor.AMP.SNS.SV.AppSceneUserQuerySV.svc/GetSceneUserInfo";
    }

    //7.获取用户位置信息
    public static String getUserLocationURL() {
        // The only method built on the "DSSAddress" base.
        return getBaseAddress("DSSAddress") + "Pelmedor.AMP.DSS.BP.SocialBP.svc/GetUserLocationList";
    }
    //8.获取场景用户 by index
    public static String getSceneUsersByIndexURL(){
        return getBaseAddress("SNSAddress") + "Pelmedor.AMP.SNS.SV.AppSceneUserQuerySV.svc/GetSceneUsersByIndex";
    }
    //9.获取附近的人 
    public static String getNearYouUserURL(){
        return getBaseAddress("SNSAddress") + "Pelmedor.AMP.SNS.SV.AppOnlineUserQuerySV.svc/GetOnlineUserCrossApp";
    }
    //10.获取收藏的广场
    public static String getCollectedSquareURL(){
        return getBaseAddress("SNSAddress") + "Pelmedor.AMP.SNS.SV.AppContactQuerySV.svc/GetAllFromContact";
    }

    //11.收藏一个广场
    public static String getCollectSquareURL(){
        return getBaseAddress("SNSAddress") + "Pelmedor.AMP.SNS.SV.AppContactQuerySV.svc/AddToContact";
    }

    //12.取消收藏一个广场
    public static String getRemoveSquareURL(){
        return getBaseAddress("SNSAddress") + "Pelmedor.AMP.SNS.SV.AppContactQuerySV.svc/RemoveFromContact";
    }

    //13.获取话题
    public static String getTopicURL(){
        return getBaseAddress("SNSAddress") + "Pelmedor.AMP.SNS.SV.TopicQuerySV.svc/GetAllFromTopic";
    }

    //14.分配客服
    public static String getAssignServiceUserURL(){
        return getBaseAddress("SNSAddress") + "Pelmedor.AMP.SNS.SV.MessageProxySV.svc/AssignServiceUser";
    }
    /**
     * Uses the same service as getAssignServiceUserURL but calls the AssignAppServiceUser method.
     */
    public static String assignServiceUserURL(){
        return getBaseAddress("SNSAddress") + "Pelmedor.AMP.SNS.SV.MessageProxySV.svc/AssignAppServiceUser";
    }
    //15.获取话题用户
    public static String getCompereURL(){
        return getBaseAddress("SNSAddress") + "Pelmedor.AMP.SNS.SV.TopicQuerySV.svc/GetTopicUsers";
    }

    public static String getAppUserURL() {
        return getBaseAddress("SNSAddress") + "Pelmedor.AMP.SNS.SV.AppOnlineUserQuerySV.svc/GetAppRegisterUser";
    }
}
