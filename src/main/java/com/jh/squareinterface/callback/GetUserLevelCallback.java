/*
 * Receives the level lookup result from GetUserLevelTask, on success or failure, possibly null.
 */
package com.jh.squareinterface.callback;

import com.jh.squareinterface.bean.UserLevelDTO;

public interface GetUserLevelCallback {

	void getUserLevelDTO(UserLevelDTO userLevelDTO);
}
