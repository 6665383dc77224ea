/*
 * Fetches name and head icon for post authors on a background task and caches them in one static
 * map that every task instance fills and that list rows read through getAuthor. doTask gathers the
 * distinct contributor ids not cached yet, asks the server once per id, and stores each author
 * that parses. success then tells the optional callback so rows can be redrawn.
 */
package com.jh.news.forum.task;

import android.app.Activity;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.news.forum.callback.IGetForumAuthorCallback;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.PartDTO;
import com.jh.squareinterface.bean.UserBasicInfoDTO;
import com.jh.squareinterface.manager.InterfaceUrlManager;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the authors (ContributorId) of a part's posts: name and head icon of each author not yet
 * known, kept for the rows to show; then tells the callback on the main thread. Without a list it
 * takes the part's posts.
 */
public class GetForumAuthorInfoTask extends BaseTask {
	/**
	 * Shared by all instances and guarded by locking on the map itself, because tasks write it off
	 * the main thread while rows read it.
	 */
	private static final Map<String, UserBasicInfoDTO> authors = new HashMap<String, UserBasicInfoDTO>();
	private Activity context;
	private PartDTO part;
	private List<ReturnNewsDTO> newsList;
	private IGetForumAuthorCallback callback;

	public GetForumAuthorInfoTask(Activity context, PartDTO part, List<ReturnNewsDTO> newsList) {
		this.context = context;
		this.part = part;
		this.newsList = newsList;
	}

	public void setCallback(IGetForumAuthorCallback callback) {
		this.callback = callback;
	}

	/** The author known for this contributor id, or null. */
	public static UserBasicInfoDTO getAuthor(String contributorId) {
		// A null id returns null without touching the map.
		synchronized (authors) {
			return contributorId == null ? null : authors.get(contributorId);
		}
	}

	@Override
	public void doTask() throws JHException {
		List<ReturnNewsDTO> list = newsList;
		if (list == null && part != null) {
			list = part.getDefaultNews();
		}
		List<String> ids = new ArrayList<String>();
		if (list != null) {
			// The loop walks a copy, so it does not walk the shared post list itself. Example:
			// posts by A, A and B, with B already cached, leave ids holding only A.
			for (ReturnNewsDTO news : new ArrayList<ReturnNewsDTO>(list)) {
				String id = news.getContributorId();
				if (!TextUtils.isEmpty(id) && !ids.contains(id) && getAuthor(id) == null) {
					ids.add(id);
				}
			}
		}
		// With nothing new to fetch the method returns before checking the network, so a cached
		// set of authors needs no connection.
		if (ids.isEmpty()) {
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new JHException("no_net");
		}
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			for (String id : ids) {
				Map<String, Object> req = new HashMap<String, Object>();
				req.put("userId", id);
				req.put("isCheck", false);
				UserBasicInfoDTO author = GsonUtil.parseMessage(
						client.request(InterfaceUrlManager.url_GetUserBasicInfoNew(), GsonUtil.toJson(req)),
						UserBasicInfoDTO.class);
				// An author that fails to parse is not cached, so a later run asks for that id
				// again.
				if (author != null) {
					synchronized (authors) {
						authors.put(id, author);
					}
				}
			}
		} catch (ContextDTO.UnInitiateException e) {
			// Both failure kinds are rethrown as JHException, the only checked exception doTask
			// declares.
			throw new JHException(e.getMessage());
		} catch (RuntimeException e) {
			throw new JHException(e.getMessage());
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.getForumAuthorInfo();
		}
	}
}
