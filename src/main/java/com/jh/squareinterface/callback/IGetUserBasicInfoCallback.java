/*
 * Receives basic user info from GetUserBasicInfoNewTask on success or failure, possibly null.
 */
package com.jh.squareinterface.callback;

import com.jh.squareinterface.bean.UserBasicInfoDTO;

public interface IGetUserBasicInfoCallback {

    public void getUserBasicInfo(UserBasicInfoDTO info);
    
}
