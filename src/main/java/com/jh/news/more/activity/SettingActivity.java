/*
 * Builds its layout in code as a vertical row of buttons, each starting another screen when
 * tapped.
 */
package com.jh.news.more.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jh.news.R;
import com.jh.news.news.activity.SettingNotificationActivity;
import com.jh.squareinterface.entry.AppEnvironment;

/** The settings screen: the notification settings and the personal information page. */
public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button notification = new Button(this);
		notification.setText(R.string.setting_notification);
		notification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this,
						SettingNotificationActivity.class));
			}
		});
		layout.addView(notification);
		// The personal page button is added only when AppEnvironment.settingActivity holds an
		// Intent; otherwise the screen shows the notification button alone.
		if (AppEnvironment.settingActivity != null) {
			Button personal = new Button(this);
			personal.setText(R.string.setting_personal);
			personal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The shared Intent is started as it stands, so its target and flags decide
					// where the tap leads.
					startActivity(AppEnvironment.settingActivity);
				}
			});
			layout.addView(personal);
		}
		setContentView(layout);
	}
}
