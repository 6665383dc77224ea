/*
 * Task that checks whether the current news is already a favourite and adds it if not. doTask()
 * posts the news and app ids to the collect-state URL. A null or "false" reply, or any exception,
 * is thrown as JHException, which routes to fail(). fail() then queues a second task on the
 * executor that calls the add-to-favourite URL. That task updates the news object and the local
 * favourites database, and notifies the callback. success() means the server already had the news
 * collected, so it only marks the news and shows a toast.
 */
package com.jh.news.forum.task;

import android.content.Context;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfo;
import com.jh.common.utils.DateUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.favor.model.FavorReq;
import com.jh.news.forum.callback.IForumCollectionCallback;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.usercenter.model.User;
import com.jh.util.GsonUtil;

public class ForumCollectionTask extends BaseTask {
	
	private Context context;
	private ReturnNewsDTO news;
	private IForumCollectionCallback callback;
	private ConcurrenceExcutor excutor;

	
	public IForumCollectionCallback getCallback() {
		return callback;
	}

	public void setCallback(IForumCollectionCallback callback) {
		this.callback = callback;
	}

	public ForumCollectionTask(ReturnNewsDTO news,Context context) {
		this.news = news;
		this.context = context;
		// The field is always null when the constructor runs, so each task instance creates its
		// own executor.
		if (excutor == null) {
			excutor = new ConcurrenceExcutor(10);
		}
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient plugins = ContextDTO.getWebClient();
			JsonObject request = new JsonObject();
			request.addProperty("newsId", news.getNewsId());
			request.addProperty("appId", AppSystem.getInstance().getAppId());
			String retStr = plugins.request(HttpUtil.URL_GET_COLLECT_STATE, request.toString());

				// not collected yet: fail() then adds the news to the favourites
				if (retStr == null || retStr.equalsIgnoreCase("false")) {
					throw new JHException("not yet collect ");

				}
			
		} catch (Exception e) {
			// Every failure in the try block is rewrapped here, so network errors and
			// uninitialised clients also end in fail() and an add attempt.
			throw new JHException("GetCollectTask error");
		}

	}

	@Override
	public void fail(String message) {
		super.fail(message);
		BaseTask collTask = new BaseTask() {
			private ReturnInfo returnInfo;

			@Override
			public void doTask() throws JHException {
				try {
					JHHttpClient plugins = ContextDTO.getWebClient();
					FavorReq request = new FavorReq();
					request.setAppId(AppSystem.getInstance().getAppId());
					request.setNewsId(news.getNewsId());
					String responseJson = plugins.request(HttpUtil.URL_MANAGE_ADD_TO_FAVOURITE,
							GsonUtil.format(request));
					returnInfo = GsonUtil.parseMessage(responseJson, ReturnInfo.class);
					// On success the reply message holds the favourite timestamp. It is parsed
					// with the pattern given and also stored in the database row. A null photo URL
					// is stored as an empty string.
					if (returnInfo.isIsSuccess()) {
						news.setResult(true);
						news.setFavoriteDate(DateUtils.dealString2Date(returnInfo.getMessage(), "yyyy.MM.dd HH:mm:ss:SSS"));
						NewsFavouriteDBHelper.getInstance().setGoodState(1, news.getNewsId(), User.getUserPreferenceId(),
								returnInfo.getMessage(), news.getTitle(),
								news.getNewsPhotoURL() == null ? "" : news.getNewsPhotoURL(), news.getDetailUrl());
						news.setCurrentUserFavStatus(true);
						BaseToastV.getInstance(context).showToastShort("收藏成功");
					} else {
						// A rejected add stores the server message on the news and on the task and
						// marks the task as unsuccessful.
						news.setResult(false);
						news.setError(returnInfo.getMessage());
						setErrorMessage(returnInfo.getMessage());
						setSuccessFlag(false);
						BaseToastV.getInstance(context).showToastShort("收藏失败");
					}
				} catch (ContextDTO.UnInitiateException e) {
					// Only UnInitiateException is wrapped here; a null responseJson or a parse
					// failure goes out unwrapped.
					throw new JHException(e);
				}

			}

			@Override
			public void success() {
				super.success();
				// The callback fires only when the server confirmed the add; a rejected add still
				// reaches this method without notifying it.
				if (returnInfo != null && returnInfo.isIsSuccess()) {
					if (callback != null) {
						callback.collectionSuccess();
					}
				}
			}
		};
		boolean has = excutor.hasTask(collTask);
		if (!has) {
			excutor.addTask(collTask);
		}
	}

	@Override
	public void success() {
		super.success();
		// Reached when the state check did not throw, meaning the server reported the news as
		// already collected.
		news.setCurrentUserFavStatus(true);
		BaseToastV.getInstance(context).showToastShort("收藏成功");
	}
}
