/*
 * Lists customer-service scenes and starts a service chat for the one tapped. When an "app_id"
 * extra is present, the scenes come from the "scene_list" extra; otherwise they come from the
 * local scene database for the current app. A tap hands the current app id and the scene's type to
 * ContactDetailActivity.startServiceActivity. Leaving with back also cancels a delayed request
 * that ContactDetailActivity may still have queued, and resuming clears the pending notification.
 */
package com.jh.contact;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jh.common.app.application.AppSystem;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.ccp.adapter.CustomerNPCSceneAdapter;
import com.jh.contact.domain.SceneDTO;
import com.jh.contact.model.db.SceneDBHelper;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.ContactActivityManager;
import com.jh.contact.util.NotificationUtilAdviews;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceSceneActivity extends BaseActivity implements OnClickListener {

	private ListView mLvSceneList;
	private Context mContext;
	private List<SceneDTO> sceneList;
	private String sceneAppId;
	private List<SceneDTO> scenes;
	private MenuItem refreshItem;
	private AdvertiseSetting setting = AdvertiseSetting.getInstance();
	private CustomerNPCSceneAdapter adapter;
	private SceneDBHelper sceneDBHelper;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_customer_service_scene_layout);
		ContactActivityManager.addActivity(this);
		mContext = this;
		initView();
		initData();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return true;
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
	
	
	private void initView(){
		mActionBar.setTitle("客服");
		mActionBar.setLogo(android.R.color.transparent);
		mActionBar.setIcon(android.R.color.transparent);
		
		mLvSceneList=(ListView) findViewById(R.id.lv_scene_list);
		scenes =new ArrayList<SceneDTO>();
		
		// The adapter starts with an empty list, so the ListView is bound before any data is
		// loaded; initData fills it afterwards.
		adapter =new CustomerNPCSceneAdapter(this, scenes);
		mLvSceneList.setAdapter(adapter);
	
	}
	@Override
	public void onClick(View v) {
		
	}
	private void initData(){
		Intent intent = getIntent();
		sceneAppId = intent.getStringExtra("app_id");
		if (!TextUtils.isEmpty(sceneAppId)) {
			sceneList = (List<SceneDTO>) intent.getSerializableExtra("scene_list");
			// The return value of updateListView replaces scenes, so the click handler indexes the
			// same list the adapter displays.
			scenes = adapter.updateListView(sceneList);
		}else{
			sceneDBHelper=SceneDBHelper.getInstance();
			List<SceneDTO> sceneList = sceneDBHelper.getAllScenes(AppSystem
					.getInstance().getAppId());
			// An empty or missing database result leaves the initial empty list in place, so no
			// rows are shown.
			if(sceneList != null && sceneList.size() > 0){
				scenes = adapter.updateListView(sceneList);
			}
		}
		
		mLvSceneList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				SceneDTO scene = scenes.get(position);
				adapter.notifyDataSetChanged();
				// Uses the host app id from AppSystem together with the tapped scene's type; the
				// "app_id" extra is not passed on.
				ContactDetailActivity.startServiceActivity(CustomerServiceSceneActivity.this, AppSystem.getInstance().getAppId(), scene.getSceneType());
			}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	private void exit() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> infos = manager.getRunningTasks(2);
		// When the top task still holds more than one activity, nothing else is started. Otherwise
		// the configured home-page class, if it is named and loads, is started with CLEAR_TOP
		// before the screen finishes.
		if (infos != null && infos.get(0).numActivities > 1) {

		} else {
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
		// While isCancelRequest is false, delayCallBack may still be posted on
		// ContactDetailActivity's handler. Removing it and setting the flag stops it from running
		// after this screen is gone, and the flag makes the cancel happen only once.
		if (!ContactDetailActivity.isCancelRequest) {
			ContactDetailActivity.mHandler.removeCallbacks(ContactDetailActivity.delayCallBack);
			ContactDetailActivity.isCancelRequest=true;
		}
		 exit();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the shared notification each time this screen comes to the front.
		NotificationUtilAdviews.getInstance().cancelNotification();
	}

	private Handler mHandler = new Handler() {
	};


}
