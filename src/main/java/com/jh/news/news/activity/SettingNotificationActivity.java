/*
 * Builds one CheckBox per preference key in code. Each box starts from the stored value and writes
 * every toggle straight back, so code that reads these keys sees the change at once. Four keys
 * share one table. The system-notice key lives in its own table, and the static getters expose
 * that table's name and key.
 */
package com.jh.news.news.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.jh.news.R;

/**
 * The notification settings: the switches of "notifiOnOff" (news dialog, push sound, reply sound,
 * feedback sound) and the system-notice notification switch of its own table. All default to on.
 */
public class SettingNotificationActivity extends Activity {
	private static final String SP_TABLE_NAME = "settingnotification";
	private static final String CONTACT_KEY = "contactKey";

	/**
	 * The getters let other code read the same table and key that this screen writes.
	 */
	public static String getSP_TABLE_NAME() {
		return SP_TABLE_NAME;
	}

	public static String getCONTACT_KEY() {
		return CONTACT_KEY;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		SharedPreferences onOff = getSharedPreferences("notifiOnOff", MODE_PRIVATE);
		addSwitch(layout, onOff, "newsdialogKey", R.string.setting_news_dialog);
		addSwitch(layout, onOff, "pushKey", R.string.setting_push_sound);
		addSwitch(layout, onOff, "commentbackKey", R.string.setting_comment_sound);
		addSwitch(layout, onOff, "feedbackKey", R.string.setting_feedback_sound);
		addSwitch(layout, getSharedPreferences(SP_TABLE_NAME, MODE_PRIVATE),
				CONTACT_KEY, R.string.setting_system_notice);
		setContentView(layout);
	}

	private void addSwitch(LinearLayout layout, final SharedPreferences sp,
			final String key, int label) {
		CheckBox box = new CheckBox(this);
		box.setText(label);
		box.setChecked(sp.getBoolean(key, true));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes synchronously, so the stored value matches the box's state as soon
				// as the toggle returns.
				sp.edit().putBoolean(key, isChecked).commit();
			}
		});
		layout.addView(box);
	}
}
