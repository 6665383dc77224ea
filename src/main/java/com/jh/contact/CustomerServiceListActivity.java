/*
 * Lists the current user's customer-service sessions and reopens one when tapped. The list view is
 * built in code with a SessionAdapter that starts with no data. Each onResume reloads the sessions
 * from NewlyContactsHelper, so the rows follow what changed while a chat was open. A tap reads the
 * session at that row from the adapter's own list and passes the app id and the session's scene
 * type to ContactDetailActivity.
 */
package com.jh.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.adapter.SessionAdapter;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.util.FaceConversionUtil;

/** The user's chats with customer service, newest first; a tap asks for that scene's agent again. */
public class CustomerServiceListActivity extends BaseActivity {
	private SessionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("客服");
		// the rows draw emoji tags as pictures
		if (FaceConversionUtil.getInstace().emojiLists.isEmpty()) {
			FaceConversionUtil.getInstace().getFileText(getApplicationContext());
		}
		final ListView list = new ListView(this);
		// The null list is a placeholder; the first onResume, which runs after onCreate, supplies
		// the rows.
		adapter = new SessionAdapter(this, null);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes adapter.getList() directly, so the rows must be drawn in
				// that list's order.
				NewlyContactsDto session = adapter.getList().get(position);
				ContactDetailActivity.startServiceActivity(CustomerServiceListActivity.this,
						AppSystem.getInstance().getAppId(), session.getSceneType());
			}
		});
		setContentView(list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The sessions are read again on every return, not only once, so a chat closed a moment
		// ago shows its latest message.
		adapter.notifyAddData(NewlyContactsHelper.getInstance().getServiceSessions(ContextDTO.getCurrentUserId()));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// The result is true for every item, so the menu event is always consumed here.
		return true;
	}
}
