/*
 * Fetches a user's basic info as a BaseTask. doTask checks connectivity, posts a JSON body
 * carrying the user id to the CBC user service and parses the reply into userInfo. The success and
 * fail overrides both hand that field to the callback, so a failed run delivers null when the
 * request or parse did not complete.
 */
package com.jh.squareinterface.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.squareinterface.bean.UserBasicInfoDTO;
import com.jh.squareinterface.callback.IGetUserBasicInfoCallback;
import com.jh.squareinterface.manager.InterfaceUrlManager;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取用户信息
 * 
 */
public class GetUserBasicInfoNewTask extends BaseTask {

    private String userId;// 用户id
    private UserBasicInfoDTO userInfo;// 用户信息类型
    private IGetUserBasicInfoCallback callback;// 回调接口
    private Context context;

    /**
     * 创建获取用户信息任务
     * 
     * @param context
     * @param userId
     * @param callback
     */
    public GetUserBasicInfoNewTask(Context context, String userId, IGetUserBasicInfoCallback callback) {
        super();
        this.userId = userId;
        this.context = context;
        this.callback = callback;
    }

    // 执行任务
    @Override
    public void doTask() throws JHException {
        // Throws a JHException when there is no network, before any client is obtained or request
        // sent.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            throw new JHException("net do not work!");
        }
        try {
            JHHttpClient client = ContextDTO.getWebClient();
            // A 30-second connect timeout with one retry.
            client.setConnectTimeout(30000);
            client.setRetryTimes(1);

            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("userId", userId);
            // GsonUtil serializes the map, e.g. id 42 gives a body with "userId":"42" and
            // "isCheck":false, with quoting handled by the serializer.
            maps.put("isCheck", false);
            String colomns = client.request(
                    InterfaceUrlManager.url_GetUserBasicInfoNew(), GsonUtil.toJson(maps));
            userInfo = GsonUtil.parseMessage(colomns, UserBasicInfoDTO.class);
        } catch (ContextDTO.UnInitiateException e) {
            e.printStackTrace();
            setSuccessFlag(false);
        }
    }

    // 任务执行失败

    @Override
    public void fail(String errorMessage) {
        // Calls back on failure as well, so the caller always hears back, with userInfo possibly
        // null.
        super.fail(errorMessage);
        if (callback != null) {
            callback.getUserBasicInfo(userInfo);
        }
    }

    // 任务执行成功
    @Override
    public void success() {
        super.success();
        if (callback != null) {
            callback.getUserBasicInfo(userInfo);
        }
    }

}
