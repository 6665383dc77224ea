/*
 * Shows one checkbox bound to the current user's receive setting for a single square, whose id
 * comes from the intent extra "squareId". The box starts from the stored value, and every toggle
 * writes back to AdvertiseSetting at once. The screen has no save step.
 */
package com.jh.contact;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.actionbarsherlock.view.MenuItem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.ContactActivityManager;

/** A square's remind setting: whether its messages are received when its chat is closed. */
public class RemindSettingActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContactActivityManager.addToRemindAndDetail(this);
		mActionBar.setTitle("提醒设置");
		// getStringExtra gives null when the caller passed no "squareId", and that null then
		// serves as the key below.
		final String squareId = getIntent().getStringExtra("squareId");
		final String userId = ContextDTO.getCurrentUserId();
		CheckBox receive = new CheckBox(this);
		receive.setText("接收群消息");
		// The stored value is read only once, at creation; a change made elsewhere while this
		// screen is open is not shown.
		receive.setChecked(AdvertiseSetting.getInstance().isReceiveSquareMsg(userId, squareId));
		receive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Each toggle is stored immediately under the same user and square pair that was
				// read above.
				AdvertiseSetting.getInstance().setReceiveSquareMsg(userId, squareId, checked);
			}
		});
		setContentView(receive);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
