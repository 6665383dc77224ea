/*
 * Builds the page in code as a vertical layout with two text views, filled from the user profile
 * that NewsApplication holds.
 */
package com.jh.news.usercenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.news.com.utils.NewsApplication;
import com.jh.news.usercenter.model.ReturnUserDTO;

/** The personal information page: the signed-in user's name and signature. */
public class PersonalInfomationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once at creation, so later profile changes show only when the page is created
		// again.
		ReturnUserDTO user = NewsApplication.getUser_2().getReturnUserDTO();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView name = new TextView(this);
		// A null or empty name shows as blank text.
		name.setText(TextUtils.isEmpty(user.getUserName()) ? ""
				: user.getUserName());
		TextView signature = new TextView(this);
		signature.setText(TextUtils.isEmpty(user.getPersonalized()) ? ""
				: user.getPersonalized());
		layout.addView(name);
		layout.addView(signature);
		setContentView(layout);
	}
}
