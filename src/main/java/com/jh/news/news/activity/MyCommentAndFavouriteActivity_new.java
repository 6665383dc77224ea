/*
 * Fetches both lists in one background BaseTask and shows them as plain strings in a ListView.
 * doTask fills the rows in this order: a heading, the comment contents, a second heading, then the
 * favourite titles. success sets the adapter. A failure of either request shows a single toast and
 * no list.
 */
package com.jh.news.news.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.news.R;
import com.jh.news.com.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's comments and favourites: asks the news server for both and lists them, the comments
 * first, each under its heading.
 */
public class MyCommentAndFavouriteActivity_new extends BaseActivity {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setContentView(listView);
		excuteTask(new BaseTask() {
			// Filled in doTask and handed to the adapter in success, so the headings and items
			// keep the order they were added in.
			private List<String> rows = new ArrayList<String>();

			@Override
			public void doTask() throws JHException {
				rows.add(getString(R.string.my_comments));
				rows.addAll(query(HttpUtil.URL_QUERY_MYCOMMENTS_NEW, "Content"));
				rows.add(getString(R.string.my_favourites));
				rows.addAll(query(HttpUtil.URL_QUERY_MY_FAVOURITES, "Title"));
			}

			@Override
			public void success() {
				listView.setAdapter(new ArrayAdapter<String>(
						MyCommentAndFavouriteActivity_new.this,
						android.R.layout.simple_list_item_1, rows));
			}

			@Override
			public void fail(String errorMessage) {
				showToast(R.string.my_comments_fail);
			}
		});
	}

	/** The field of each item of the list the server gives for the signed-in user. */
	private List<String> query(String url, String field) throws JHException {
		JsonObject request = new JsonObject();
		request.addProperty("userId", ContextDTO.getCurrentUserId());
		request.addProperty("appId", AppSystem.getInstance().getAppId());
		List<String> items = new ArrayList<String>();
		try {
			String answer = ContextDTO.getWebClient().request(url,
					request.toString());
			// The answer must be a JSON array of objects that each carry the field. A parse error
			// or a missing field throws, lands in the catch and becomes a JHException, which fails
			// the whole task.
			for (JsonElement item : JsonParser.parseString(answer)
					.getAsJsonArray()) {
				items.add(item.getAsJsonObject().get(field).getAsString());
			}
		} catch (Exception e) {
			throw new JHException(e);
		}
		return items;
	}
}
