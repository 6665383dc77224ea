/*
 * Opens a news list at one item and shows that item's atlas pictures in a ViewPager. Each page has
 * a description and a picture loaded on its own background task. The pictures list first holds the
 * cached atlas, or the item's single photo when nothing is cached. A background task then fetches
 * the atlas from the server, stores it, reads the store back, and, when that is not empty,
 * replaces the list and refreshes the pager.
 */
package com.jh.news.imageandtest.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.R;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.AtlasContentImageDto;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.PartListDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture screen of an atlas news item: its pictures in a pager, each with its description.
 * The cached atlas (else the item's own photo) shows first; the server's pictures are then cached
 * and shown.
 */
public class AtlasContentActivity extends Activity {
	/**
	 * Has only one constant.
	 */
	public enum AtlasType {
		Image
	}

	private static final String NEWS = "news";
	private static final String INDEX = "index";

	public static void ShowAtlasContentActivity(Context context, int index, List<ReturnNewsDTO> news,
			boolean fromFav, int position, AtlasType type, int partIndex, Object extra, int requestCode) {
		Intent intent = new Intent(context, AtlasContentActivity.class);
		// The list is copied into an ArrayList so it can go into the intent as a Serializable
		// extra.
		intent.putExtra(NEWS, new ArrayList<ReturnNewsDTO>(news));
		intent.putExtra(INDEX, index);
		// A result is asked for only when requestCode is 0 or more and the context is an Activity.
		// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start the screen.
		if (requestCode >= 0 && context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/** The screen for an atlas item known only by its id (a pushed message). */
	public static Intent getIntent(Context context, String newsId, String title, String partId) {
		// Makes a one-item list holding only the id and title. With no index extra, onCreate opens
		// item 0, and the server fetch supplies the pictures.
		ReturnNewsDTO dto = new ReturnNewsDTO();
		dto.setNewsId(newsId);
		dto.setTitle(title);
		ArrayList<ReturnNewsDTO> list = new ArrayList<ReturnNewsDTO>();
		list.add(dto);
		Intent intent = new Intent(context, AtlasContentActivity.class);
		intent.putExtra(NEWS, list);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		// Called before setContentView, as the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atlas_content);
		List<ReturnNewsDTO> list = (List<ReturnNewsDTO>) getIntent().getSerializableExtra(NEWS);
		// The index is capped at the last item. Example: index 5 with 3 items opens item 2.
		ReturnNewsDTO news = list.get(Math.min(getIntent().getIntExtra(INDEX, 0), list.size() - 1));
		((TextView) findViewById(R.id.atlas_content_title)).setText(news.getTitle());
		final List<AtlasContentImageDto> pictures = PartListDBHelper.getInstance().getAtlasList(news);
		if (pictures.isEmpty() && news.getPhotos() != null) {
			AtlasContentImageDto picture = new AtlasContentImageDto();
			picture.setPhotoAdress(news.getPhotos().getPhotoAdress());
			picture.setDesc(news.getPhotos().getDesc());
			// The fallback photo is shown only when the cache holds no atlas.
			pictures.add(picture);
		}
		final ViewPager pager = (ViewPager) findViewById(R.id.atlas_content_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pictures.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = View.inflate(AtlasContentActivity.this, R.layout.atlas_content_page, null);
				AtlasContentImageDto picture = pictures.get(position);
				((TextView) page.findViewById(R.id.atlas_page_desc)).setText(picture.getDesc());
				loadPicture((ImageView) page.findViewById(R.id.atlas_page_image), picture.getPhotoAdress());
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged rebuild every page, so the server's
				// pictures replace the pages already shown.
				return POSITION_NONE;
			}
		});
		ConcurrenceExcutor.getInstance().addTask(new BaseTask() {
			private List<AtlasContentImageDto> stored;

			@Override
			public void doTask() throws JHException {
				try {
					PartListDBHelper.getInstance().insertAtlasToNews(news, HttpRequestUtil.getAtlasPhotos(news.getNewsId()));
				} catch (Exception e) {
					throw new JHException(e);
				}
				// The pager gets what the store now holds, not the raw response, so it shows the
				// same list a later visit reads from the cache.
				stored = PartListDBHelper.getInstance().getAtlasList(news);
			}

			@Override
			public void success() {
				// An empty store leaves the current pages, including any fallback photo, as they
				// are.
				if (!stored.isEmpty()) {
					pictures.clear();
					pictures.addAll(stored);
					pager.getAdapter().notifyDataSetChanged();
				}
			}
		});
	}

	private static void loadPicture(final ImageView view, final String url) {
		// A page with no address keeps its empty image and starts no task.
		if (url == null) {
			return;
		}
		ConcurrenceExcutor.getInstance().addTask(new BaseTask() {
			private Bitmap bitmap;

			@Override
			public void doTask() throws JHException {
				try {
					byte[] data = new JHHttpClient().getDataFromURL(url);
					// decodeByteArray returns null for data it cannot decode, and success then
					// leaves the image unchanged.
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (RuntimeException e) {
					throw new JHException(e);
				}
			}

			@Override
			public void success() {
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				}
			}
		});
	}
}
