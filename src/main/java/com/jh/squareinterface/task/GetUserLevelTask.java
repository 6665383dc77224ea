/*
 * Looks up a user's level: doTask posts a userId JSON body to the PIP grow value service and
 * parses the reply into a UserLevelDTO, which both success and fail pass to the callback. Unlike
 * the basic info task, it makes no network check first.
 */
package com.jh.squareinterface.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.squareinterface.bean.UserLevelDTO;
import com.jh.squareinterface.callback.GetUserLevelCallback;
import com.jh.squareinterface.manager.InterfaceUrlManager;
import com.jh.util.GsonUtil;

public class GetUserLevelTask extends BaseTask {
	private String userid;
	private UserLevelDTO userLevel;// 用户等级信息
	private GetUserLevelCallback callback;// 回调接口

	public GetUserLevelTask(String userid, GetUserLevelCallback callback) {
		this.userid = userid;
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		// The body is built by hand: id 42 gives {"userId":"42"}, and a null id gives
		// {"userId":"null"}.
		String req = "{\"userId\":\"" + userid + "\"}";
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(30000);
			client.setRetryTimes(1);
			String colomns = client.request(InterfaceUrlManager
					.url_GetUserLevelByUserID(), req);
			userLevel = GsonUtil.parseMessage(colomns, UserLevelDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			setSuccessFlag(false);
			
		}
	}

	// 任务执行失败
	@Override
	public void fail(String errorMessage) {
		// The callback runs on failure too, receiving null unless parsing completed.
		super.fail(errorMessage);
		if (callback != null) {
			callback.getUserLevelDTO(userLevel);
		}
	}

	// 任务执行成功
	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.getUserLevelDTO(userLevel);
		}
	}
}
