/*
 * Shows a list of comperes passed in the launching intent, and handles a tap in one of two ways
 * chosen by an intent flag. When the screen is opened from the menu, a tap opens the compere's
 * contact detail screen, unless the compere is the current user. Otherwise the tapped compere is
 * returned to the caller as the activity result and the screen closes. onCreate must run
 * initActionBar, initView and initData in that order, because each step uses the action bar or
 * views set up by the step before it.
 */
package com.jh.contact;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.adapter.CompereAdapter;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.ContactActivityManager;
import com.jh.contact.util.FaceConversionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主持人列表
 */
public class CompereListActivity extends BaseActivity implements
		OnItemClickListener {
	
	private ListView mListView;
	private MenuItem refreshItem;
	private AdvertiseSetting setting = AdvertiseSetting.getInstance();
	private String APP_ID = AppSystem.getInstance().getAppId();
	private ConcurrenceExcutor excutor;
	private CompereAdapter adapter;
	private List<ContactDTO> comperes;
	private String sceneName;
	private int sceneIndex;
	private String sceneType;
	private String userId;
	private String sceneAppId;
	private View loadingView, reloadView;
	BaseToastV mToast = null;
	/**
	 * Set from the "is_from_menu_compere" extra, and false when that extra is absent. It decides
	 * whether a tap opens a detail screen or returns a result.
	 */
	private boolean isFromMenuCompere;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_view_compere_layout);
		ContactActivityManager.addActivity(this);
		excutor = new ConcurrenceExcutor(10);
		mToast = BaseToastV.getInstance(mContext);
		initActionBar();
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initActionBar() {
		mActionBar = getSupportActionBar();
		mActionBar.setLogo(android.R.color.transparent);
		mActionBar.setIcon(android.R.color.transparent);
		if (mActionBar != null) {
			mActionBar.setDisplayShowHomeEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setDisplayUseLogoEnabled(true);
			mActionBar.setTitle(getString(R.string.app_name));
		}
	}

	private void initView() {
		loadingView = findViewById(R.id.loading_layout);
		loadingView.setVisibility(View.GONE);
		// Loads the shared emoji table only when its list is still empty, so it is filled once and
		// then reused.
		if (FaceConversionUtil.getInstace().emojiLists.isEmpty()) {
			FaceConversionUtil.getInstace().getFileText(
					getApplicationContext());
		}
		comperes = new ArrayList<ContactDTO>();
		mActionBar.setTitle("主持人");
		mListView = (ListView) findViewById(R.id.compere_list);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.cc_menu_refresh, menu);
		refreshItem = menu.findItem(R.id.menu_refresh);
		// The refresh item is inflated but hidden, and nothing on this screen shows it again.
		refreshItem.setVisible(false);
		return true;
	}

	private void initData() {
		userId = ContextDTO.getCurrentUserId();
		Intent intent = getIntent();
		if (intent != null) {
			// Replaces the empty list made in initView with the list passed by the caller. The
			// adapter and onItemClick index this same list, so row positions match.
			comperes = (List<ContactDTO>) intent.getSerializableExtra("compere_list");
			isFromMenuCompere = intent.getBooleanExtra("is_from_menu_compere", false);
		}
		adapter = new CompereAdapter(this, comperes);
		mListView.setAdapter(adapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			this.onBackPressed();
			break;
		}
		return true;
	}

	private void exit() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at up to two running tasks. When the top task still holds more than one activity,
		// nothing else is started and back simply returns to the previous screen.
		List<RunningTaskInfo> infos = manager.getRunningTasks(2);
		if (infos != null && infos.get(0).numActivities > 1) {

		} else {
			// Otherwise the class named by the home-page setting is started with CLEAR_TOP. If the
			// setting is empty or the class cannot be loaded, only the finish below runs.
			String homepaper = setting.getHomePaper();
			if (!TextUtils.isEmpty(homepaper)) {
				try {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this, Class.forName(homepaper));
					startActivity(intent);
				} catch (ClassNotFoundException ex) {
				}
			}
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		ContactDTO compere = comperes.get(position);
		if(isFromMenuCompere){
			// Tapping a compere whose user id equals the current user shows a short toast instead
			// of opening a chat.
			if(compere.getUserid().equals(ContextDTO.getCurrentUserId())){
				BaseToastV.getInstance(mContext).showToastShort("不能和自己聊天");
				return;
			}
			Intent intent = new Intent(this, ContactDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("ContactDTO", compere);
			intent.putExtra("scene_type", "1920af7d-2aae-416c-a5e7-bcd108f91455");
			startActivity(intent);
		}else{
			// In selection mode, the chosen contact goes back under the "compere" key with
			// RESULT_OK, and then the screen closes.
			Intent intent = new Intent();
			intent.putExtra("compere", compere);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
