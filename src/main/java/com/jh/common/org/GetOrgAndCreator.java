/*
 * Fetches the app's owner and creator id in a background task and hands them to the callback given
 * at construction. start() queues a BaseTask. Its doTask posts the app id to the server and reads
 * the one answer twice: once into AppIdOwnerIdTypeDTO, and once as a raw JsonObject to pick out
 * CreatorId. success() passes both on, and fail() reports only that the lookup failed.
 */
package com.jh.common.org;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.util.GsonUtil;

/**
 * Looks up, in the background, who owns the app (type and id) and who created it; the callback
 * runs on the main thread after start() has returned.
 */
public class GetOrgAndCreator {
	private GetOrgAndCreatorCallBack callBack;

	public GetOrgAndCreator(GetOrgAndCreatorCallBack callBack) {
		this.callBack = callBack;
	}

	public void start() {
		ConcurrenceExcutor.getInstance().addTask(new BaseTask() {
			// doTask writes these two fields and success() reads them, so the task object carries
			// the result from one step to the next.
			private AppIdOwnerIdTypeDTO owner;
			private String creatorId;

			@Override
			public void doTask() throws JHException {
				JsonObject request = new JsonObject();
				request.addProperty("appId", AppSystem.getInstance().getAppId());
				try {
					String answer = ContextDTO.getWebClient().request(AddressConfig.getInstance().getAPPAddress()
							+ "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppOwnerAndCreator", request.toString());
					owner = GsonUtil.parseMessage(answer, AppIdOwnerIdTypeDTO.class);
					JsonObject fields = GsonUtil.parseMessage(answer, JsonObject.class);
					// A null from either parse is raised as a JHException instead of being passed
					// on as a null owner.
					if (owner == null || fields == null) {
						throw new JHException("no owner");
					}
					// A missing or JSON-null CreatorId gives a null creatorId; the owner is still
					// reported.
					creatorId = fields.has("CreatorId") && !fields.get("CreatorId").isJsonNull()
							? fields.get("CreatorId").getAsString() : null;
				} catch (JHException e) {
					// A JHException is rethrown as it is so its message survives; any other
					// exception is wrapped, so doTask only ever throws JHException.
					throw e;
				} catch (Exception e) {
					throw new JHException(e);
				}
			}

			@Override
			public void success() {
				callBack.success(owner, creatorId, false);
			}

			@Override
			public void fail(String errorMessage) {
				callBack.fail();
			}
		});
	}
}
