/*
 * The static starters pack the news list, the chosen position, the part name and the source into
 * the Intent. onCreate reads them back, shows the part and title, and runs GetWebviewContentTask
 * for the page. The task's IAddResult sets the result. On success it marks the item read in memory
 * and in PartListDBHelper, then loads the HTML. On failure it hides the web view, shows the
 * failure view and reports the item's id and position. Backing out before the task reports leaves
 * the default result, RESULT_CANCELED.
 */
package com.jh.news.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.news.R;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.imageandtest.activity.BaseFragment;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.praise.controller.GetWebviewContentTask;
import com.jh.news.v4.PartListDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The news screen: the item's title over its page (GetWebviewContentTask). Read items are marked
 * (status 4) and the screen returns RESULT_OK, so the list redraws its rows. An item whose page
 * can't be had is gone: the screen returns RESULT_OK with its "newsID" and "newsPosition" so the
 * list drops the row.
 */
public class NewsContentActivity extends BaseActivity {
	private static final String NEWS = "news";
	private static final String POSITION = "position";
	private static final String PART_NAME = "partName";
	private static final String FROM = "from";

	private ReturnNewsDTO news;
	private int position;

	public static void startNewsContentActivity(Activity activity, List<ReturnNewsDTO> list, int position,
			String partName, String from, int requestCode) {
		activity.startActivityForResult(intent(activity, list, position, partName, from), requestCode);
	}

	public static void startNewsContentActivity(BaseFragment fragment, List<ReturnNewsDTO> list, int position,
			String partName, String from, int requestCode) {
		fragment.startActivityForResult(intent(fragment.getActivity(), list, position, partName, from), requestCode);
	}

	/** The screen for a news item known only by its id (a pushed message). */
	public static Intent getIntent(Context context, String newsId, String partName, String from, String title,
			String partId) {
		// Only the id, title and page URL are filled; the URL is the browser base address followed
		// by the id.
		ReturnNewsDTO dto = new ReturnNewsDTO();
		dto.setNewsId(newsId);
		dto.setTitle(title);
		dto.setNewsUrl(HttpUtil.URL_NEWS_BROWSER + newsId);
		List<ReturnNewsDTO> list = new ArrayList<ReturnNewsDTO>();
		list.add(dto);
		Intent intent = intent(context, list, 0, partName, from);
		// NEW_TASK lets the returned Intent be started from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private static Intent intent(Context context, List<ReturnNewsDTO> list, int position, String partName,
			String from) {
		Intent intent = new Intent(context, NewsContentActivity.class);
		// Copied into an ArrayList so the extra is Serializable whatever List type the caller
		// passes; the elements must be Serializable as well.
		intent.putExtra(NEWS, new ArrayList<ReturnNewsDTO>(list));
		intent.putExtra(POSITION, position);
		intent.putExtra(PART_NAME, partName);
		intent.putExtra(FROM, from);
		return intent;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_content);
		List<ReturnNewsDTO> list = (List<ReturnNewsDTO>) getIntent().getSerializableExtra(NEWS);
		position = getIntent().getIntExtra(POSITION, 0);
		// The position defaults to 0 when the extra is missing; a position outside the list throws
		// here.
		news = list.get(position);
		((TextView) findViewById(R.id.news_content_part)).setText(getIntent().getStringExtra(PART_NAME));
		((TextView) findViewById(R.id.news_content_title)).setText(news.getTitle());
		findViewById(R.id.news_content_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String from = getIntent().getStringExtra(FROM);
		// A missing source is passed on as an empty string rather than null.
		ConcurrenceExcutor.getInstance().addTask(new GetWebviewContentTask(this, news, from == null ? "" : from,
				new IAddResult() {
					@Override
					public void success(Object html) {
						// 4 is the read status that the list adapters test when they grey a title.
						news.setStatus(4);
						PartListDBHelper.getInstance().updateNewsStatusType(news.getNewsId());
						setResult(RESULT_OK);
						((WebView) findViewById(R.id.news_content_web)).loadDataWithBaseURL(
								news.getNewsUrlWithAdd(), (String) html, "text/html", "utf-8", null);
					}

					@Override
					public void fail(Object dto) {
						findViewById(R.id.news_content_web).setVisibility(View.GONE);
						findViewById(R.id.news_content_fail).setVisibility(View.VISIBLE);
						Intent data = new Intent();
						data.putExtra("newsID", news.getNewsId());
						data.putExtra("newsPosition", position);
						setResult(RESULT_OK, data);
					}
				}));
	}
}
