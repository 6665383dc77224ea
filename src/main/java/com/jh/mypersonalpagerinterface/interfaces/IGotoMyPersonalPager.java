package com.jh.mypersonalpagerinterface.interfaces;

import android.content.Context;

/**
 * 从外部跳转到我的，或某人的个人中心
 *
 */
public interface IGotoMyPersonalPager {
    /**
     * Name under which the implementation is registered and looked up.
     */
    String IGotoMyPersonalPager = "IGotoMyPersonalPager";

    /**
     * 从外部跳转到某人或我的个人中心
     * @param context
     * @param guid
     * @param name
     * @param photoUrl
     * @param phone
     * @param appId
     */
    void startMyPager(Context context, String guid, String name, String photoUrl, String phone, String appId);

}
