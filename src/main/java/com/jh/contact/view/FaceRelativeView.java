/*
 * The chat input bar, built in code: the talk button, the text field, the emoji toggle and send,
 * over a hidden panel with a seven-column emoji grid and page buttons. Press, release and cancel
 * on the talk button go to the sound-record handler as steps 6, 8 and 12. Send wraps the field's
 * text in an outgoing text entity for the SendMessCall. Grid taps insert or delete emoji text at
 * the cursor, and page picks which shared emoji list the adapter shows.
 */
package com.jh.contact.view;

import java.io.File;
import java.util.Date;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jh.contact.CompereListActivity;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.R;
import com.jh.contact.domain.ChatEmoji;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.util.FaceConversionUtil;
import com.jh.contact.util.ISoundRecordHandler;

/**
 * The chat's input bar: hold-to-talk, the text field, the emoji pages (three pages of 20 and a
 * delete key) and send. Typing "@" in a square with comperes opens the compere list.
 */
public class FaceRelativeView extends LinearLayout implements View.OnClickListener {
	/** The camera's picture file. */
	public static File tempImage;
	private final Button sendAudio;
	private final EditText editText;
	private final Button faceButton;
	private final Button send;
	private final LinearLayout facePanel;
	private final GridView faceGrid;
	/**
	 * Index into the shared emoji lists, set from a page button's tag from 0 to 2.
	 */
	private int page;
	private SendMessCall sendMessCall;
	private ContactDetailView contactDetailView;
	private SoundRecordingView soundRecordingView;
	private ISoundRecordHandler soundRecordHandler;

	public interface SendMessCall {
		void msgCall(ChatMsgEntity entity);

		void msgCall(List<ChatMsgEntity> entities);
	}

	public FaceRelativeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		sendAudio = button(context, bar, "按住说话");
		editText = new EditText(context);
		bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		faceButton = button(context, bar, "表情");
		send = button(context, bar, "发送");
		addView(bar);
		facePanel = new LinearLayout(context);
		facePanel.setOrientation(VERTICAL);
		facePanel.setVisibility(GONE);
		faceGrid = new GridView(context);
		faceGrid.setNumColumns(7);
		facePanel.addView(faceGrid);
		LinearLayout pages = new LinearLayout(context);
		// Page buttons carry their index as an Integer tag, and onClick tells them apart only by
		// that tag.
		for (int i = 0; i < 3; i++) {
			Button pageButton = button(context, pages, String.valueOf(i + 1));
			pageButton.setTag(i);
		}
		facePanel.addView(pages);
		addView(facePanel);
		// Emoji lists are loaded only while still empty, through the application context.
		if (FaceConversionUtil.getInstace().emojiLists.isEmpty()) {
			FaceConversionUtil.getInstace().getFileText(context.getApplicationContext());
		}
		faceGrid.setAdapter(new FaceAdapter());
		sendAudio.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Without a handler, the touch is not consumed and the button acts as a plain
				// button.
				if (soundRecordHandler == null) {
					return false;
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					soundRecordHandler.dealSoundRecord(6);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					soundRecordHandler.dealSoundRecord(8);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					soundRecordHandler.dealSoundRecord(12);
				}
				// Consuming every event, moves included, means the button gets no click events
				// while a handler is set.
				return true;
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count == 1 matches one typed character; pasting "@x" gives count 2 and opens
				// nothing.
				if (count == 1 && s.charAt(start) == '@' && getContext() instanceof ContactDetailActivity) {
					ContactDetailActivity activity = (ContactDetailActivity) getContext();
					if (activity.getCompereDTOs() != null && !activity.getCompereDTOs().isEmpty()) {
						Intent intent = new Intent(activity, CompereListActivity.class);
						// The cast needs getCompereDTOs to return a serializable list, or it
						// throws ClassCastException.
						intent.putExtra("compere_list", (java.io.Serializable) activity.getCompereDTOs());
						// The choice returns to the activity under RESULT_LOAD_COMPERE; this view
						// does not handle it.
						activity.startActivityForResult(intent, ContactDetailActivity.RESULT_LOAD_COMPERE);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private Button button(Context context, LinearLayout parent, String text) {
		Button button = new Button(context);
		button.setText(text);
		// Every button made here, page buttons included, sends its clicks to onClick.
		button.setOnClickListener(this);
		parent.addView(button);
		return button;
	}

	@Override
	public void onClick(View v) {
		if (v == send) {
			String text = editText.getText().toString();
			// Whitespace-only text is rejected, but accepted text goes out untrimmed: " hi " keeps
			// its spaces.
			if (TextUtils.isEmpty(text.trim()) || sendMessCall == null) {
				return;
			}
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setOurSelf(true);
			entity.setType(1);
			entity.setMessage(text);
			entity.setRead(true);
			entity.setDate(new Date());
			// The field is cleared before the callback runs, so the callback sees it empty.
			editText.setText("");
			sendMessCall.msgCall(entity);
		} else if (v == faceButton) {
			facePanel.setVisibility(facePanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
		} else if (v.getTag() instanceof Integer) {
			// After page changes, the adapter refresh makes getCount and getView read the new
			// page's list.
			page = (Integer) v.getTag();
			((BaseAdapter) faceGrid.getAdapter()).notifyDataSetChanged();
		}
	}

	/** Types an emoji key's tag, or deletes the tag or character before the cursor. */
	void onFace(ChatEmoji emoji) {
		Editable text = editText.getText();
		// With no selection the start is -1; clamping to 0 inserts at the front instead of
		// failing.
		int cursor = Math.max(editText.getSelectionStart(), 0);
		// The delete key is known by its drawable id alone.
		if (emoji.getId() == R.drawable.cc_delete_button) {
			if (cursor > 0) {
				int start = cursor - 1;
				// For "ab[smile]" with the cursor at 9, '[' is found at 2; if "[smile]" is a known
				// emoji key the whole tag goes, else only the "]".
				if (text.charAt(start) == ']') {
					int open = text.toString().lastIndexOf('[', start);
					if (open >= 0 && FaceConversionUtil.getInstace().getEmojiMap().containsKey(text.subSequence(open, cursor).toString())) {
						start = open;
					}
				}
				text.delete(start, cursor);
			}
		} else if (emoji.getCharacter() != null) {
			// An emoji with no character, other than the delete key, does nothing.
			text.insert(cursor, FaceConversionUtil.getInstace().getExpressionString(getContext(), emoji.getCharacter()));
		}
	}

	private class FaceAdapter extends BaseAdapter {
		private List<ChatEmoji> emojis() {
			// The shared lists are read on every call, so page must be below their count or this
			// throws.
			return FaceConversionUtil.getInstace().emojiLists.get(page);
		}

		@Override
		public int getCount() {
			return emojis().size();
		}

		@Override
		public ChatEmoji getItem(int position) {
			return emojis().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells get a fresh click listener, so each one acts on the emoji it now
			// shows.
			ImageView view = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
			final ChatEmoji emoji = getItem(position);
			view.setImageResource(emoji.getId());
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onFace(emoji);
				}
			});
			return view;
		}
	}

	/**
	 * MyChatLayoutView calls this on each press in the chat area.
	 */
	public void hideFace() {
		facePanel.setVisibility(GONE);
	}

	/** 3 ends a recording that runs, without sending it. */
	public void CallinputAudioType(int type) {
		// Type 3 maps to the handler's cancel step, 12, the same step as a cancelled touch; other
		// types are ignored.
		if (type == 3 && soundRecordHandler != null) {
			soundRecordHandler.dealSoundRecord(12);
		}
	}

	public EditText getEditText() { return editText; }
	public View getSendAudio() { return sendAudio; }
	public View getRelativeFaceeImage() { return faceButton; }
	public View getRelativeSend() { return send; }
	public void setSendMessCall(SendMessCall sendMessCall) { this.sendMessCall = sendMessCall; }
	public void setContactDetailView(ContactDetailView contactDetailView) { this.contactDetailView = contactDetailView; }
	public void setSoundRecordingView(SoundRecordingView soundRecordingView) { this.soundRecordingView = soundRecordingView; }
	public void setSoundRecordHandler(ISoundRecordHandler soundRecordHandler) { this.soundRecordHandler = soundRecordHandler; }
}
