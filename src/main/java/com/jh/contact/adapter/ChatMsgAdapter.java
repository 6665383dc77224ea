/*
 * Keeps one chat's messages in memory, merges new ones in and draws each row. sendMessage appends
 * our message, then queues a task on ConcurrenceExcutor. The task builds a MessageBody, sends it
 * as JSON wrapped in "[[ ]]" through SocketApi, sets ComMeg to 2 and persists it, and its success
 * callback redraws the list. notifyAddChatData merges messages by msgid and re-sorts by date.
 * downloadSound fetches a remote voice or image file in a queued task and records the local path
 * that getView's playback prefers.
 */
package com.jh.contact.adapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.image.ImageLoader;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.R;
import com.jh.contact.util.AudioTool;
import com.jh.contact.util.FaceConversionUtil;
import com.jh.contact.view.ContactDetailView;
import com.jh.exception.JHException;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.squareinterface.entry.AppEnvironment;
import com.jh.util.GsonUtil;

/**
 * The chat's messages, oldest first: ours on the right, the others' on the left with the sender's
 * name and picture, the welcome line (type 50) centred, faces drawn. Our messages are sent over
 * the message center, with our name and picture: to the peer, or to the square's members.
 */
public class ChatMsgAdapter extends BaseAdapter {
	private final Context context;
	private final String squareId;
	/**
	 * Date order holds after each merge; sendMessage appends at the end without sorting.
	 */
	private final List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
	private String sceneType;
	private int toUserStatus;
	private ContactDetailView contactDetailView;

	public ChatMsgAdapter(Context context, String squareId) {
		this.context = context;
		this.squareId = squareId;
	}

	public void setSceneType(String sceneType) { this.sceneType = sceneType; }
	public void setToUserStatus(int toUserStatus) { this.toUserStatus = toUserStatus; }
	public void setContactDetailView(ContactDetailView contactDetailView) { this.contactDetailView = contactDetailView; }

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * This returns the live list; a caller that changes it must call notifyDataSetChanged itself.
	 */
	public List<ChatMsgEntity> getList() {
		return list;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	public ChatMsgEntity getItemChat(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it changes whenever a merge re-sorts the rows.
		return position;
	}

	/** Adds our message at the end, sends it and scrolls to it. */
	public void addItem(ChatMsgEntity entity, ListView listView) {
		sendMessage(entity);
		// Scrolling happens after sendMessage has added the row, so size - 1 is the new message.
		listView.setSelection(list.size() - 1);
	}

	public void sendMessage(final ChatMsgEntity entity) {
		// An appended message stays last even when an older date is set on it, until the next
		// merge sorts the list.
		list.add(entity);
		notifyDataSetChanged();
		ConcurrenceExcutor.getInstance().appendTask(new BaseTask() {
			@Override
			public void doTask() throws JHException {
				String userId = ContextDTO.getCurrentUserId();
				String appId = AppSystem.getInstance().getAppId();
				MessageBody body = new MessageBody();
				body.setFromid(userId);
				// AppEnvironment.userInfo must be set before any send, or this line throws inside
				// the task.
				body.setUserName(AppEnvironment.userInfo.getUserName());
				body.setIconPath(AppEnvironment.userInfo.getUserIcon());
				body.setUserAppid(appId);
				body.setSceneType(entity.getSceneType());
				body.setSquareId(entity.getSquareId());
				body.setMessage(entity.getMessage());
				body.setMsgId(entity.getMsgid());
				body.setUrl(entity.getUrl());
				body.setImageUrl(entity.getImg());
				body.setType(entity.getType());
				body.setSoundtime(entity.getSoundTime());
				body.setSource(entity.getUserStatus());
				body.setContent(entity.getContent());
				// The JSON of the body is wrapped in double square brackets to form the payload
				// text.
				String content = "[[" + GsonUtil.format(body) + "]]";
				SocketApi socket = SocketApi.getInstance(context);
				try {
					// With no square (null or empty id), the message goes straight to the peer,
					// whose user id is read from the entity's ContactDTO; that contact must be
					// set.
					if (TextUtils.isEmpty(squareId)) {
						socket.sendMessage(userId, content, entity.getContactDTO().getUserid(), appId, entity.getMsgid());
					} else {
						// For a square, the headers name the square as the receiver ("touid") and
						// carry the msgid.
						HashMap<String, String> headers = new HashMap<String, String>();
						headers.put("xns", "XNS_SQUARE");
						headers.put("cmd", "SEND_MSG");
						headers.put("fromuid", userId);
						headers.put("touid", squareId);
						headers.put("appid", appId);
						headers.put("msgid", entity.getMsgid());
						socket.sendMessage(userId, appId, headers, content);
					}
				} catch (RuntimeException e) {
					// Wrapping the exception ends doTask here, so ComMeg is not set to 2 and the
					// database is not updated.
					throw new JHException(e);
				}
				// The value 2 is reached only after the socket call returns without throwing;
				// getView shows the pending mark only while ComMeg is 0.
				entity.setComMeg(2);
				ContactDetailHelper.getInstance().updateIsCommegState(entity);
			}

			@Override
			public void success() {
				// Redrawing removes the trailing " …" from a row whose ComMeg just moved from 0 to
				// 2.
				notifyDataSetChanged();
			}
		});
	}

	public void notifyAddChatData(ChatMsgEntity entity) {
		List<ChatMsgEntity> entities = new ArrayList<ChatMsgEntity>();
		entities.add(entity);
		notifyAddChatData(entities);
	}

	/** Merges the messages in, once each, by date. */
	public void notifyAddChatData(List<ChatMsgEntity> entities) {
		for (ChatMsgEntity entity : entities) {
			// Messages with no msgid are always added, since equals never matches them. With list
			// [a1], merging [a1, b2] adds only b2.
			if (entity.getMsgid() == null || !list.contains(entity)) {
				list.add(entity);
			}
		}
		Collections.sort(list, new Comparator<ChatMsgEntity>() {
			@Override
			public int compare(ChatMsgEntity a, ChatMsgEntity b) {
				// A missing date counts as 0, so such messages sort first. Collections.sort is
				// stable, so equal dates keep their previous order.
				long x = a.getDate() == null ? 0 : a.getDate().getTime();
				long y = b.getDate() == null ? 0 : b.getDate().getTime();
				return x < y ? -1 : x > y ? 1 : 0;
			}
		});
		notifyDataSetChanged();
	}

	/** Empties the conversation; the welcome line stays. */
	public void notifyDelData() {
		List<ChatMsgEntity> kept = new ArrayList<ChatMsgEntity>();
		for (ChatMsgEntity entity : list) {
			// Only type 50 rows survive the clear.
			if (entity.getType() == 50) {
				kept.add(entity);
			}
		}
		list.clear();
		list.addAll(kept);
		notifyDataSetChanged();
	}

	/** Fetches a received voice or image file (an http address) into dirPath. */
	public void downloadSound(final ChatMsgEntity entity, int position, final String dirPath) {
		// A type 3 entity uses img when it is non-empty; every other case uses message. For
		// example, type 3 with an empty img downloads from message.
		final String url = entity.getType() == 3 && !TextUtils.isEmpty(entity.getImg()) ? entity.getImg() : entity.getMessage();
		// Only an address starting with "http" is fetched; a local path or null returns without
		// queuing anything.
		if (url == null || !url.startsWith("http")) {
			return;
		}
		ConcurrenceExcutor.getInstance().appendTask(new BaseTask() {
			@Override
			public void doTask() throws JHException {
				// The file is named after the msgid, so a message maps to one file in dirPath.
				File file = new File(dirPath, String.valueOf(entity.getMsgid()));
				try {
					InputStream in = new URL(url).openStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					throw new JHException(e);
				}
				// The local path is set only after the whole copy, then persisted; voice playback
				// in getView prefers it over the remote address.
				entity.setLocalPath(file.getAbsolutePath());
				ContactDetailHelper.getInstance().updateChatMsgItemStatus(entity);
			}
		});
	}

	public void stopAnim() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is the layout built below: the head ImageView at child 0 and the TextView
		// at child 1.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.addView(new ImageView(context), new LinearLayout.LayoutParams(60, 60));
			row.addView(new TextView(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		ImageView head = (ImageView) row.getChildAt(0);
		TextView view = (TextView) row.getChildAt(1);
		final ChatMsgEntity entity = list.get(position);
		view.setPadding(20, 10, 20, 10);
		// Recycled rows may carry a voice row's listener, so it is cleared and set again only for
		// type 2.
		view.setOnClickListener(null);
		// The head picture is shown only for other people's messages that are not the welcome
		// line.
		head.setVisibility(entity.getType() == 50 || entity.isOurSelf() ? View.GONE : View.VISIBLE);
		if (entity.getType() == 50) {
			view.setGravity(Gravity.CENTER);
			view.setTextColor(Color.GRAY);
			view.setText(entity.getMessage());
			return row;
		}
		view.setGravity(entity.isOurSelf() ? Gravity.RIGHT : Gravity.LEFT);
		view.setTextColor(entity.isOurSelf() ? Color.rgb(0, 90, 160) : Color.BLACK);
		String message = entity.getMessage();
		// The face conversion runs once per entity and is cached on it, and only for text
		// containing both '[' and ']'.
		if (entity.getSpannableString() == null && message != null && message.contains("[") && message.contains("]")) {
			entity.setSpannableString(FaceConversionUtil.getInstace().getExpressionString(context, message));
		}
		CharSequence text = entity.getSpannableString() != null ? entity.getSpannableString() : message;
		if (entity.getType() == 2) {
			// The type replaces the text. For example, soundTime 5 shows as [语音] 5".
			text = "[语音] " + entity.getSoundTime() + "\"";
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Playback uses the downloaded file when downloadSound has stored one,
					// otherwise the message value.
					AudioTool.getInstance().playRecord(entity.getLocalPath() != null ? entity.getLocalPath() : entity.getMessage());
				}
			});
		} else if (entity.getType() == 3) {
			text = "[图片]";
		} else if (entity.getType() == 60) {
			// Each ":::" becomes a line break: "a:::b" shows as two lines.
			text = message == null ? "" : message.replace(":::", "\n");
		}
		ContactDTO contact = entity.getContactDTO();
		String name = contact == null ? null : contact.getName();
		if (!entity.isOurSelf()) {
			ImageLoader.load(context, head, contact == null ? null : contact.getUrl(), R.drawable.cc_user_header);
		}
		// Other people's messages are prefixed with the sender's name and a full-width colon,
		// unless the name is empty.
		view.setText(entity.isOurSelf() || TextUtils.isEmpty(name) ? text : TextUtils.concat(name + "：", text));
		if (entity.getComMeg() == 0 && entity.isOurSelf()) {
			// Our messages still at ComMeg 0 get a trailing " …" until the send task sets 2.
			view.append(" …");
		}
		return row;
	}
}
