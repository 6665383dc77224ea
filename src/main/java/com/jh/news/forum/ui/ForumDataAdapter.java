/*
 * Binds each post of a forum part to a row view and wires the row's two buttons. setDataList must
 * run before rows are drawn. Author data comes from GetForumAuthorInfoTask's cache, so a row drawn
 * before that cache is filled shows a blank name and the placeholder head until it is redrawn. The
 * action sheet's favourite choice runs ForumCollectionTask and redraws the list when it succeeds.
 * The copy choice puts the post's text on the clipboard.
 */
package com.jh.news.forum.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.image.ImageLoader;
import com.jh.news.R;
import com.jh.news.forum.callback.IForumCollectionCallback;
import com.jh.news.forum.callback.IForumShare;
import com.jh.news.forum.task.ForumCollectionTask;
import com.jh.news.forum.task.GetForumAuthorInfoTask;
import com.jh.news.forum.view.ForumPullFunctionDialog;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.squareinterface.bean.UserBasicInfoDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The posts of a forum part, one row per default news item: author (once GetForumAuthorInfoTask
 * knows him), time, title (grey once read), content, picture and comment count; a share button
 * that hands the post to the share callback and a more button with the action sheet (favourite,
 * copy).
 */
public class ForumDataAdapter extends BaseAdapter {
	private Activity context;
	private PartDTO part;
	private List<ReturnNewsDTO> list;
	private IForumShare shareCallback;
	/**
	 * Formats the created date as month-day and hour-minute.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

	public ForumDataAdapter(Activity context, ForumFragment fragment) {
		this.context = context;
	}

	public void setShareCallback(IForumShare shareCallback) {
		this.shareCallback = shareCallback;
	}

	/**
	 * The rows are a copy of the part's posts, as the refresh tasks change those off the main
	 * thread; a row dropped from it leaves the part too, so rows and posts stay one to one.
	 */
	public void setDataList(final PartDTO part) {
		this.part = part;
		// The list is null when there is no part or the part has no posts; getCount then returns
		// 0.
		list = part == null || part.getDefaultNews() == null ? null
				: new ArrayList<ReturnNewsDTO>(part.getDefaultNews()) {
					@Override
					public ReturnNewsDTO remove(int index) {
						// The row is removed by position, then the same object is removed from the
						// part's own list. That removal uses equals, so only the first matching
						// post goes.
						ReturnNewsDTO news = super.remove(index);
						part.getDefaultNews().remove(news);
						return news;
					}
				};
	}

	public List<ReturnNewsDTO> getList() {
		return list;
	}

	@Override
	public int getCount() {
		List<ReturnNewsDTO> list = getList();
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// This assumes a list exists; with a null list getCount is 0 and no position is asked for.
		return getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are recycled, so every field below is set on each bind, including the empty
		// branches, so no value is left over from another post.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.forum_list_item, parent, false);
		}
		final ReturnNewsDTO news = getList().get(position);
		UserBasicInfoDTO author = GetForumAuthorInfoTask.getAuthor(news.getContributorId());
		ImageView head = (ImageView) convertView.findViewById(R.id.forum_item_head);
		TextView name = (TextView) convertView.findViewById(R.id.forum_item_name);
		if (author != null) {
			name.setText(author.getName());
			// A missing head icon is passed as an empty string, and the placeholder is used
			// instead.
			ImageLoader.load(context, head, author.getHeadIcon() == null ? "" : author.getHeadIcon(),
					R.drawable.placeholder_u7_normal);
		} else {
			// The name is cleared and the placeholder is restored, so a recycled row does not show
			// an earlier post's author.
			name.setText("");
			head.setImageResource(R.drawable.placeholder_u7_normal);
		}
		((TextView) convertView.findViewById(R.id.forum_item_time))
				.setText(news.getCreatedDate() == null ? "" : timeFormat.format(news.getCreatedDate()));
		TextView title = (TextView) convertView.findViewById(R.id.forum_item_title);
		title.setText(news.getTitle());
		// The title turns grey when either the post's own status or the modify type stored in
		// PartListDBHelper for its news id is 4; otherwise it stays dark.
		boolean read = news.getStatus() == 4 || PartListDBHelper.getInstance().getNewsModifyType(news.getNewsId()) == 4;
		title.setTextColor(Color.parseColor(read ? "#999999" : "#333333"));
		((TextView) convertView.findViewById(R.id.forum_item_content)).setText(news.getContent());
		// Final because the share click captures it; an empty value hides the picture.
		final String imageUrl = imageUrl(news);
		ImageView image = (ImageView) convertView.findViewById(R.id.forum_item_image);
		if (TextUtils.isEmpty(imageUrl)) {
			image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.VISIBLE);
			ImageLoader.load(context, image, imageUrl, R.drawable.placeholder_u7_normal);
		}
		((TextView) convertView.findViewById(R.id.forum_item_comment)).setText(String.valueOf(news.getCommentCount()));
		// The listeners are set again on each bind, so a recycled view acts on the post it shows
		// now.
		convertView.findViewById(R.id.forum_item_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shareCallback != null) {
					shareCallback.shareForum(news, imageUrl);
				}
			}
		});
		convertView.findViewById(R.id.forum_item_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shareCallback != null) {
					// Any open share panel is dismissed before the action sheet opens.
					shareCallback.dismissShare();
				}
				showActions(news);
			}
		});
		return convertView;
	}

	/**
	 * NewsPhotoURL comes first; without it the photos' address is used, and without photos the
	 * result is null.
	 */
	private String imageUrl(ReturnNewsDTO news) {
		if (!TextUtils.isEmpty(news.getNewsPhotoURL())) {
			return news.getNewsPhotoURL();
		}
		return news.getPhotos() == null ? null : news.getPhotos().getPhotoAdress();
	}

	private void showActions(ReturnNewsDTO news) {
		final ForumPullFunctionDialog dialog = new ForumPullFunctionDialog(context);
		dialog.setData(news);
		dialog.setCollectionListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The post is read from the clicked view's tag, not from the captured news.
				ForumCollectionTask task = new ForumCollectionTask((ReturnNewsDTO) v.getTag(), context);
				task.setCallback(new IForumCollectionCallback() {
					@Override
					public void collectionSuccess() {
						// Redraws the rows once the favourite is saved.
						notifyDataSetChanged();
					}
				});
				ConcurrenceExcutor.getInstance().appendTask(task);
			}
		});
		dialog.setCopyListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ReturnNewsDTO post = (ReturnNewsDTO) v.getTag();
				// Copies the content, or the title when the content is empty; the clip's label is
				// always the title.
				String text = TextUtils.isEmpty(post.getContent()) ? post.getTitle() : post.getContent();
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText(post.getTitle(), text));
				BaseToastV.getInstance(context).showToastShort(context.getString(R.string.forum_copied));
			}
		});
		dialog.show();
	}
}
