/*
 * Backs a list of recent conversations, with one row per contact or group chat. The adapter owns
 * an ArrayList; each add, replace or bulk load re-sorts it with SessionsComparator before
 * refreshing, while a removal keeps the existing order. Text that may hold emoji codes is
 * converted on a ten-thread executor. The result is cached on the contact, and a handler message
 * then refreshes the list.
 */
package com.jh.contact.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.image.ImageLoader;
import com.jh.contact.R;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.DateUtil;
import com.jh.contact.util.FaceConversionUtil;
import com.jh.contact.util.SessionsComparator;
import com.jh.exception.JHException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SessionAdapter extends BaseAdapter {
	public static final int SPANNABLE_OK = 273;
	private Context context;
	private AdvertiseSetting setting = AdvertiseSetting.getInstance();
	private LayoutInflater mInflater; // 得到一个LayoutInfalter对象用来导入布局
	private SessionsComparator comparator;
	private String sceneType;
	private ArrayList<NewlyContactsDto> contacts = new ArrayList<NewlyContactsDto>();
	private ConcurrenceExcutor excutor;

	public SessionAdapter(Context context, String sceneType) {
		this.context = context;
		this.sceneType = sceneType;
		comparator = new SessionsComparator();
		mInflater = LayoutInflater.from(context);
		excutor = new ConcurrenceExcutor(10);
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	/**
	 * Returns the position itself rather than the contact stored at it.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cc_session_item_view, null);
			holder.header = (ImageView) convertView.findViewById(R.id.iv_header);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvMsgContent = (TextView) convertView.findViewById(R.id.tv_msg_content);
			holder.message = (ImageView) convertView.findViewById(R.id.iv_message);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.num=(TextView) convertView.findViewById(R.id.tv_mes_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewlyContactsDto contact = contacts.get(position);
		// Overwrites the sceneType field with the scene type of each row as it is bound, so after
		// a pass the field holds the type of the last row drawn.
		sceneType = contact.getSceneType();
		if(contact.isTop()){
			convertView.setBackgroundResource(R.drawable.cc_selector_message_item_top);
		}else{
			convertView.setBackgroundResource(R.drawable.cc_selector_item_bg);
		}
		
		// A missing date is shown as the current time.
		holder.date.setText(DateUtil.formatDateTime(contact.getDate()!=null?contact.getDate():new Date()));
		boolean isRead = contact.isRead();
		holder.message.setVisibility(isRead ? View.GONE : View.VISIBLE);

		String name = contact.getName();
		// Each bind resets the contact's type to 0.
		contact.setType(0);
		String squareId=contact.getSquareId();
		// No square id means a one-to-one chat. An empty name then falls back to "客服" when the
		// user status is 1, and to "手机网友" otherwise. With a square id, the group name is shown
		// instead.
		if(TextUtils.isEmpty(squareId)){
			if (TextUtils.isEmpty(name)) {
				if (contact.getUserStatus() == 1) {
					name = "客服";
				} else {
					name = "手机网友";
				}
			}
			holder.name.setText(name);
		}else{
			String squareName=contact.getSquareName();
			if(TextUtils.isEmpty(squareName)){//如果群名字为空，默认为群聊
				squareName="群聊";
			}
			holder.name.setText(squareName);
		}
		
		holder.tvMsgContent.setVisibility(View.VISIBLE);

		holder.header.setVisibility(View.VISIBLE);
		String url =contact.getHeadsculpture();
		ImageLoader.load(context, holder.header, url, R.drawable.cc_user_header, 100, 100);
		String img = contact.getImg();
		String adSound = contact.getSound();
		String msgContent = contact.getMsgContent();
		if (!TextUtils.isEmpty(msgContent)) {
			// Text with both brackets may contain emoji codes; the converted text is built in the
			// background and cached on the item, so the row stays empty until the refresh message
			// arrives.
			if (msgContent.contains("[") && msgContent.contains("]")) {
				if (contact.getSpannableString() == null) {
					holder.tvMsgContent.setText("");
					toSpannableString(contact);
				} else {
					holder.tvMsgContent.setText(contact.getSpannableString());
				}

			} else {
				holder.tvMsgContent.setText(msgContent);
			}

		} else {
			// With no text, the preview shows the voice label before the image label, and is blank
			// when neither is set.
			if (!TextUtils.isEmpty(adSound)) {
				holder.tvMsgContent.setText("[语音]");
			} else if (!TextUtils.isEmpty(img)) {
				holder.tvMsgContent.setText("[图片]");
			} else {
				holder.tvMsgContent.setText("");
			}
		}

		return convertView;

	}

	public void notifyData() {
		Collections.sort(contacts, comparator);
		notifyDataSetChanged();
	}

	/**
	 * Position -1 appends a new conversation. Any other value must be a valid index into the
	 * current sorted list and replaces that entry. For example, with five items, position 2
	 * replaces the third, and the sort may then move it elsewhere.
	 */
	public void notifyData(int position, NewlyContactsDto contact) {
		if (position == -1) {
			contacts.add(contact);
		} else {
			contacts.set(position, contact);
		}
		Collections.sort(contacts, comparator);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the whole list and then sorts it, so callers need not pass the items in order.
	 */
	public void notifyAddData(List<NewlyContactsDto> contact) {
		contacts.clear();
		contacts.addAll(contact);
		Collections.sort(contacts, comparator);
		notifyDataSetChanged();
	}

	/**
	 * Removes by equals. The remaining items stay in sorted order, so no re-sort is needed.
	 */
	public void notifyDelData(NewlyContactsDto contact) {
		contacts.remove(contact);
		notifyDataSetChanged();
	}

	public List<NewlyContactsDto> getList() {
		// Returns a shallow copy. Callers can add or remove entries without changing the adapter's
		// list, but the contact objects themselves are shared.
		return (List<NewlyContactsDto>) contacts.clone();
	}

	public static class ViewHolder {
		private ImageView header, message;
		private TextView date, name, tvMsgContent,num;
	}

	private void toSpannableString(final NewlyContactsDto dto) {
		excutor.appendTask(new BaseTask() {
			@Override
			public void doTask() throws JHException {
				// Runs on the executor. Storing the result on the shared contact object is what
				// lets getView show it on the next refresh.
				dto.setSpannableString(FaceConversionUtil.getInstace().getExpressionString(context, dto.getMsgContent()));
				mHandler.sendEmptyMessage(SPANNABLE_OK);
			}
		});

	}

	/**
	 * A Handler built without a looper attaches to the thread that creates the adapter, so
	 * notifyDataSetChanged runs there rather than on the worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SPANNABLE_OK:
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
}
