/*
 * Shows the app's home screen as a grid of first-level news columns, with a carousel above it and
 * badge dots on the bottom menu buttons. On start the grid is filled from the columns stored
 * locally, and an automatic pull-to-refresh follows. onHeaderRefresh picks an account type and
 * queues background tasks on the shared ConcurrenceExcutor. Those tasks post their results or
 * errors to mHandler, which stores them through OneLevelColumnHelper and PartListDBHelper.
 * displayData then re-reads the stored columns into listData, and refreshRedPoint marks unread
 * columns and totals the home badge before the adapter is updated. The carousel is likewise drawn
 * first from cached hot news and rebuilt when a CarouselFigureRepEvent arrives.
 */
package com.jh.news.v4.newui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.DependencyManage.ContactReflection;
import com.DependencyManage.GoldNewsUtil;
import com.jh.mypersonalpager.DependencyManage.GoldReflection;
import com.DependencyManage.NormalWebComponentReflection;
import com.DependencyManage.SquareReflction;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.application.PublicApplication;
import com.jh.common.appmanager.AppManager;
import com.jh.common.bean.ContextDTO;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.messagecenter.notification.unusedforlongtime.UnusedForLongTime;
import com.jh.common.org.AppIdOwnerIdTypeDTO;
import com.jh.common.org.GetOrgAndCreator;
import com.jh.common.org.GetOrgAndCreatorCallBack;
import com.jh.eventControler.EventControler;
import com.jh.exception.JHException;
import com.jh.menu.DefaultMenuClickHandler;
import com.jh.menu.JHMenuItem;
import com.jh.menu.MenuBinder;
import com.jh.menu.rebuild.HomeButtonView;
import com.jh.net.NetworkUtils;
import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.message.AppMessage;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.utils.ShowApprovalAlert;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.imageandtest.bean.PaperDto;
import com.jh.news.imageandtest.bean.SideiItemDto;
import com.jh.news.imageandtest.db.OneLevelColumnHelper;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.callback.IGetUserGroupDataCallback;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.limit.task.GetUserGroupDataTask;
import com.jh.news.menu.NewsMainMenuView;
import com.jh.news.more.activity.UploadChromeClient;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.INewsArrive;
import com.jh.news.news.model.IPartArrive;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.turnview.GetTurnViewPicTask_enterprise;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.PartListDTO;
import com.jh.news.v4.ads.ADsArrangementManager;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.publicContactinterface.callback.IContactRemindCallback;
import com.jh.squareinterface.entry.AppEnvironment;
import com.jh.squareinterface.entry.IMessageArrive;
import com.jh.turnview.dto.CarouselFigureReqEventDto;
import com.jh.turnview.interfaces.GetTurnViewData;
import com.jh.turnviewinterface.CarouselFigureDto;
import com.jh.turnviewinterface.ITurnViewPager;
import com.jh.turnviewinterface.TurnImageOnClickListener;
import com.jh.turnviewinterface.domain.TurnViewNewsDTO;
import com.jh.turnviewinterface.event.CarouselFigureRepEvent;
import com.jh.turnviewinterface.event.ClickEvent;
import com.jh.utils.BusinessUtil;
import com.jinhe.goldappInterface.bean.GoldLotteryDTO;
import com.jinhe.goldappInterface.interfaces.IGetADLotteryCallback;
import com.jinhe.goldappInterface.interfaces.IGetNoUserEarnCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the receiver for NewsApplication's news and part notifications, the grid's item
 * clicks and the pull-to-refresh header callback.
 */
public class HomeActivityGridVertical extends NewsBaseActivity implements
		INewsArrive, IPartArrive, AdapterView.OnItemClickListener,PullToRefreshView.OnHeaderRefreshListener {
	public static final String RED_POINT_KEY = "redpointkey";
	/**
	 * Message codes handled by mHandler. GET_LEVELONE_OK and GET_DATA_ERROR are posted by
	 * GetLevelOneTask, GET_LEVELTWO_OK and GET_DATA_ERROR_SECOND by BaseTaskLevelTwo, and the rest
	 * by the activity itself.
	 */
	public static final int GET_LEVELONE_OK = 273;
	public static final int GET_LEVELTWO_OK = 546;
	public static final int INSERT_LEVELONE = 819;
	public static final int DISPLAY_DATA = 1092;
	public static final int GET_DATA_ERROR = 1365;
	public static final int GET_DATA_ERROR_SECOND = 1638;
	public static final int REFRESH_VP_UI = 1911;
	public static final int AUTO_REFRESH_DATA = 2184;
	public static final int DISPLAY_RED_PACKAGE = 2457;
	/**
	 * Part id under which the carousel's hot news is cached and replaced in PartListDBHelper.
	 */
	public static final String GRIDVERTICAL = "gridvertical";
	private NewsPushDialog newsdialog;
	/**
	 * Set in onHeaderRefresh and cleared by the handler branches that end a refresh. hasPart, the
	 * home menu click and resetData check it so they do not post another AUTO_REFRESH_DATA while a
	 * load is running.
	 */
	private boolean isRefreshing = false;
	/**
	 * Lets resetData tell the first onResume, which only records the user id, from later ones,
	 * which compare against it.
	 */
	private boolean firstEntry = true;
	private String curUserId;
	private RelativeLayout rl_turnview;
	private ITurnViewPager turnview;
	private HomeButtonView square;
	private HomeButtonView gold;
	private HomeButtonView home;
	private HomeButtonView contact;
	private HomeButtonView btnMore;
	/**
	 * Total shown on the home button's badge. refreshRedPoint rebuilds it from scratch, while
	 * hasNews adds one per matching notification.
	 */
	private int homeCount;
	/**
	 * Preferences file "startinitactivity", holding the "tag" flag and the finish and success
	 * flags for the first-level and second-level loads.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private PullToRefreshView mRefreshView;
	private GridView mGridView;
	private List<String> redPointList;
	private NewsMainMenuView menuView;
	private ImageView imgBackground;
	private MyGridViewAdapterVertical mAdapter;
	private DisplayMetrics dm;
	/**
	 * The adapter is built over this list, and displayData clears and refills it in place, so the
	 * adapter keeps seeing the current columns.
	 */
	private List<SideiItemDto> listData;
	private ConcurrenceExcutor concurrenceExcutor;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
	 * the first press never exits.
	 */
	private long keyBackTime = 0;
	/**
	 * Account type sent with the first-level request: 0 when not logged in, 1 when logged in, and
	 * 2 when the logged-in user is the app's owner or creator.
	 */
	private int requestType = 0;
	private GetUserGroupDataTask taskGroup;
	private GetTurnViewData mGetTurnViewData ;
	private ArrayList<CarouselFigureDto> hots;
	/**
	 * Created while the activity is being constructed, so its messages are handled on the main
	 * looper even when background tasks send them.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GET_LEVELONE_OK) {
				List<SideiItemDto> firstPartList = (List<SideiItemDto>) msg.obj;
				editor.putBoolean("isFirstPartsSuccess", true);
				editor.putBoolean("finish_firstParts", true);
				editor.commit();
				if (firstPartList != null && firstPartList.size() > 0) {

					// 获取二级数据
					SideiItemDto sideiItemDto = firstPartList.get(0);

					// The first column's order status chooses the second-level request. Statuses 0
					// and 1 send type 0, which uses the one-argument getPartListDTO. Statuses 2
					// and 3 pass the status on, so status 3 becomes getPartListDTO(id, 3). Any
					// other status sends no second-level request.
					if (sideiItemDto.getOrderStatus() == 0
							|| sideiItemDto.getOrderStatus() == 1) {
						concurrenceExcutor.addTask(new BaseTaskLevelTwo(
								sideiItemDto.getPartId(), 0));
					} else if (sideiItemDto.getOrderStatus() == 2
							|| sideiItemDto.getOrderStatus() == 3) {
						concurrenceExcutor.addTask(new BaseTaskLevelTwo(
								sideiItemDto.getPartId(), sideiItemDto
										.getOrderStatus()));
					}

					// Storing and showing the first-level list is left to a follow-up message,
					// while the second-level task runs on the executor alongside it.
					mHandler.sendMessage(mHandler.obtainMessage(INSERT_LEVELONE,
							firstPartList));
					
				} else {
					// A null or empty result ends the refresh, hands an empty list to
					// OneLevelColumnHelper.inserts and then shows whatever the table returns.
					isRefreshing = false;
					mRefreshView.onHeaderRefreshComplete();
					OneLevelColumnHelper oneColumnHelper =OneLevelColumnHelper.getInstance();
					List<SideiItemDto> emptyList = new ArrayList<SideiItemDto>();
					oneColumnHelper.inserts(emptyList);
					displayData();
					
				}

			} else if (msg.what == GET_LEVELTWO_OK) {
				// Second-level data is only stored here and does not redraw the grid.
				PartListDTO partListDTO = (PartListDTO) msg.obj;
				editor.putBoolean("isSecondPartsSuccess", true);
				editor.putBoolean("finish_secondParts", true);
				editor.commit();
				PartListDBHelper.getInstance().insertPartList(partListDTO);

			} else if (msg.what == INSERT_LEVELONE) {
			
				OneLevelColumnHelper oneColumnHelper = OneLevelColumnHelper
						.getInstance();
				List<SideiItemDto> firstPartList = (List<SideiItemDto>) msg.obj;
				if (firstPartList == null) {
					editor.putBoolean("finish_firstParts", true);
					editor.commit();
					isRefreshing = false;
					mRefreshView.onHeaderRefreshComplete();
				}else{
					// Stores the columns, ends the refresh, then posts DISPLAY_DATA so the grid is
					// re-read from the table in a later handler pass.
					if (firstPartList != null&& !firstPartList.isEmpty()) {
						oneColumnHelper.inserts(firstPartList);
					}
					isRefreshing = false;
					mRefreshView.onHeaderRefreshComplete();
					mHandler.sendEmptyMessage(DISPLAY_DATA);
				}

			}else if(msg.what ==DISPLAY_DATA){
				displayData();
			} else if (msg.what == GET_DATA_ERROR) {
				// A failed first-level load still ends the refresh and shows the columns already
				// stored.
				isRefreshing = false;
				mRefreshView.onHeaderRefreshComplete();
				editor.putBoolean("finish_firstParts", true);
				editor.commit();
				displayData();

			} else if (msg.what == GET_DATA_ERROR_SECOND) {
				// A second-level failure also ends the refresh and redisplays, so the header stops
				// spinning whichever request fails.
				editor.putBoolean("finish_secondParts", true);
				editor.commit();
				isRefreshing = false;
				mRefreshView.onHeaderRefreshComplete();
				displayData();
			} else if (msg.what == REFRESH_VP_UI) {
				// Adapter updates go through this message, so they happen on the handler's thread
				// whichever thread called refreshRedPoint or hasNews.
				if (mAdapter != null) {
					mAdapter.overloadedData(listData);
				}
			} else if (msg.what == AUTO_REFRESH_DATA) {
				// Asks the PullToRefreshView to enter its refreshing state. Every place in this
				// class that wants a reload posts this code rather than queueing tasks directly.
				mRefreshView.headerRefreshing();
			} else if(msg.what == DISPLAY_RED_PACKAGE){
				// Posted by notifyRedpaper five seconds after it is called.
				GoldReflection.StartNewRedPaperView(HomeActivityGridVertical.this, ContextDTO.getInstance().getCurrentUserId());
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters here. The views must exist before bindListeners and initDatas use
		// them, and mGetTurnViewData must exist before getCarouselFigureData. EventControler
		// registration comes before the carousel setup, so carousel events reach
		// onEventMainThread.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_grid_vertical);
		sp = getSharedPreferences("startinitactivity", Context.MODE_PRIVATE);
		editor = sp.edit();
		// "tag" stays true while this activity exists, and onDestroy sets it back to false.
		editor.putBoolean("tag", true);
		editor.commit();
		// Handles any news passed in the launching intent. The work runs one second later, on
		// mHandler.
		receiveLismitNews(getIntent());
		buildComponents();
		initBackground();
		bindListeners();
		EventControler.getDefault().register(this);
		mGetTurnViewData = new GetTurnViewData();
		getCarouselFigureData();
		initDatas();
		initHomeClick();
		ShowApprovalAlert.showApprovalAlert(this);
	}

	/**
	 * gold, square and contact are checked for null because the menu view may not provide them.
	 * home is used without a check.
	 */
	private void buildComponents() {
		rl_turnview = (RelativeLayout) findViewById(R.id.rl_turnview);
		mRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		mGridView = (GridView) findViewById(R.id.gridView);
		menuView = (NewsMainMenuView) findViewById(R.id.home_show_menu_new);
		imgBackground = (ImageView) findViewById(R.id.imgBackground);
		home = menuView.getHome();
		home.setSelected(true);
		gold = menuView.getGold();
		if (gold != null) {
			gold.setYellowPoint();
		}
		square = menuView.getSquare();
		if (square != null) {
			square.setYellowPoint();
		}
		contact = menuView.getRevelations();
		if (contact != null) {
			contact.setYellowPoint();
		}
		btnMore = menuView.getMore();

		// One shared executor runs every background task this activity queues.
		concurrenceExcutor = ConcurrenceExcutor.getInstance();
	}

	private void bindListeners() {
		((PublicApplication) getApplication()).setRootActivity(this);
		AppManager.getInstance().setRootActivity(this);
		((NewsApplication) getApplication()).setCallback(this);
		((NewsApplication) getApplication()).setPartArrive(this);
		mRefreshView.setOnHeaderRefreshListener(this);
		mRefreshView.setNoAddMore(true);
		mGridView.setOnItemClickListener(this);
		// The contact component may report from another thread, so the dot change is moved to the
		// UI thread. Any value other than View.VISIBLE hides the dot.
		IContactRemindCallback callback =new IContactRemindCallback() {
			
			@Override
			public void hasNewMessage(final int visibleOrGone) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (contact != null) {
							if(visibleOrGone==View.VISIBLE){
								contact.setVisiblePoint(View.VISIBLE);
							}else{
								contact.setVisiblePoint(View.GONE);
							}
						}
					}
				});
				
			}
		};
		ContactReflection.setIContactRemindCallback(callback);
		
	}

	private void initDatas() {
		redPointList = new ArrayList<String>();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		listData = new ArrayList<SideiItemDto>();
		// The grid starts with the columns saved by the last successful load, so content can show
		// before the network refresh finishes.
		listData = OneLevelColumnHelper.getInstance().select();
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			showToastString("当前网络连接不可用");
		}
		mAdapter = new MyGridViewAdapterVertical(getApplicationContext(),
				listData, dm);
		mGridView.setAdapter(mAdapter);
		// Sets up the gold button's dot: one callback for new lottery messages and one query for
		// earnings.
		notifyLottery();
		queryNoPlayerGames();
		refreshRedPoint();
		// Starts the first automatic refresh one second after creation.
		mHandler.sendEmptyMessageDelayed(AUTO_REFRESH_DATA, 1000);
	}
	private void notifyRedpaper(){
		// Shows the red-packet view five seconds later through DISPLAY_RED_PACKAGE.
		mHandler.sendEmptyMessageDelayed(DISPLAY_RED_PACKAGE, 5*1000);
	}
	/**
	 * Synchronized with refreshRedPoint and hasNews, which all touch listData. The refreshRedPoint
	 * call at the end recomputes the badges and posts REFRESH_VP_UI, which pushes the refilled
	 * list to the adapter.
	 */
	private synchronized void displayData(){
		listData.clear();
		List<SideiItemDto> list = OneLevelColumnHelper.getInstance()
				.select();
		if (list != null && !list.isEmpty()) {
			listData.addAll(list);
		}
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			showToastString("当前网络连接不可用");
		}
		refreshRedPoint();
	}
	private void initBackground() {
		// The background image path comes from the "shareappicon" preferences.
		// R.drawable.style_background is passed to ImageLoader as the default image.
		SharedPreferences sp = getSharedPreferences("shareappicon",Context.MODE_PRIVATE);
		String backgroundPatn = sp.getString("shareappbg9", "");
		ImageLoader.load(this, imgBackground, backgroundPatn, R.drawable.style_background);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// resetData checks for a user change and refreshes the badge dots, and resetListeners
		// installs the push callbacks that onPause removes.
		resetData();
		resetListeners();
		refreshRedPoint();
	}

	@Override
	protected void onPause() {
		super.onPause();
		((NewsApplication) getApplication()).setNewsDialogImpl(null);
		((NewsApplication) getApplication()).setDotImpl(null);
		AppEnvironment.messageCallback = null;
	}

	/**
	 * Marks every column whose part id is in the red-point list as up to date and sums their
	 * unread counts. For example, with columns A, B and C, red points for A and C, and unread
	 * counts 2 and 5, A and C are marked, B is not, and homeCount becomes 7. With no red points
	 * every column is unmarked and homeCount stays 0.
	 */
	private synchronized void refreshRedPoint() {
		homeCount = 0;
		redPointList = RedPointManagement.getInstance()
				.getLevelOneState();
		if (!listData.isEmpty() && !redPointList.isEmpty()) {
			for (SideiItemDto mDto : listData) {
				if (redPointList.contains(mDto.getPartId())) {
					mDto.setUpToDate(true);
					int noReadCount = RedPointManagement.getInstance()
							.getNoReadByLevelOne(mDto.getPartId());
					mDto.setNoReadCount(noReadCount);
					homeCount += noReadCount;
				} else {
					mDto.setUpToDate(false);
				}
			}
		} else if (!listData.isEmpty() && (redPointList.isEmpty())) {
			for (SideiItemDto mDto : listData) {
				mDto.setUpToDate(false);
			}
		}
		mHandler.sendEmptyMessage(REFRESH_VP_UI);
		// Unlike hasNews, this sets the badge directly, so refreshRedPoint is expected on the UI
		// thread.
		home.setNoReadCount(homeCount);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any click on a non-empty grid sets both finish flags, even when the position is out of
		// range.
		if (!listData.isEmpty()) {
			editor.putBoolean("finish_firstParts", true);
			editor.putBoolean("finish_secondParts", true);
			editor.commit();
		}
		// The bounds check skips positions that are outside the current listData.
		if (!listData.isEmpty() && position < listData.size()) {
			SideiItemDto sideiItemDto = listData.get(position);
			// Opens the column's paper screen, passing the whole SideiItemDto as the "fragment"
			// extra.
			Intent intent = new Intent(this, HomePaperActivity.class);
			intent.putExtra("fragment", sideiItemDto);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			long now = System.currentTimeMillis();

			// Exiting takes two back presses within 2000 ms. For example, presses at 10000 and
			// 11500 ms are 1500 apart, so the app exits. A press at 12500 ms instead would be 2500
			// apart, so it shows the toast again and becomes the new reference time.
			if (now - keyBackTime > 2000L) {
				keyBackTime = now;
				// The first press is consumed because ret stays true.
				showToast("再按一次退出程序");
			} else {

				// Records the exit with UnusedForLongTime before the activity finishes.
				UnusedForLongTime.record(this, true);
				
				finish();
				ret = super.onKeyDown(keyCode, event);
			}

		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}



	@Override
	public synchronized void hasNews(String parentId, String partId) {
		// When parentId equals this constant, the parent is looked up from partId through
		// PartListDBHelper.
		if (TextUtils.equals("00000000-0000-0000-0000-000000000000", parentId)) {
			parentId = PartListDBHelper.getInstance()
					.getParent(partId);

		}
		// Only the first column whose id matches, ignoring case, is updated. If parentId is null
		// or no column matches, nothing changes.
		for (SideiItemDto mDto : listData) {
			if (!(mDto.getPartId().equalsIgnoreCase(parentId))) {
				continue;
			}
			mDto.setUpToDate(true);
			mDto.setNoReadCount(RedPointManagement.getInstance()
					.getNoReadByLevelOne(mDto.getPartId()));
			mHandler.sendEmptyMessage(REFRESH_VP_UI);
			// Adds one per notification rather than the column's unread count. refreshRedPoint
			// later replaces the total with the real sum.
			homeCount++;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					home.setNoReadCount(homeCount);
				}
			});
			break;
		}

	}

	@Override
	protected void onDestroy() {

		// Clears the "tag" flag set in onCreate and drops the root-activity, part-arrive and news
		// registrations so they no longer point at this activity.
		editor.putBoolean("tag", false);
		editor.commit();
		// Clears the ad data held by ADsArrangementManager when this activity is destroyed.
		ADsArrangementManager.getInstance().cleanAdsData();
		((PublicApplication) getApplication()).setRootActivity(null);
		AppManager.getInstance().setRootActivity(null);
		((NewsApplication) getApplication()).setPartArrive(null);
		((NewsApplication) getApplication()).setCallback(null);
		ShowApprovalAlert.hide();
		// Matches the registration in onCreate, so carousel events stop reaching a destroyed
		// activity.
		EventControler.getDefault().unregister(this);
		super.onDestroy();
	}

	private void showToastString(String str) {
		// Always uses the application context with BaseToastV's short toast.
		BaseToastV.getInstance(getApplicationContext()).showToastShort(str);
	}

	@Override
	public void hasPart(String message) {
		if (!isRefreshing) {
			// A new part triggers a reload unless one is already running.
			mHandler.sendEmptyMessage(AUTO_REFRESH_DATA);
		}
	}
	
	/**
	 * Loads the grid's first-level columns for the given account type and user groups, and reports
	 * through mHandler.
	 */
	private class GetLevelOneTask extends BaseTask {

		private int accountType;
		private List<ReturnAppGroupDTO> groupIds;

		public GetLevelOneTask(int accountType,List<ReturnAppGroupDTO> groupIds) {
			this.accountType = accountType;
			this.groupIds = groupIds;
		}

		@Override
		public void doTask() throws JHException {
			PaperDto paperDto = new PaperDto();
			paperDto.setPaperId(AppSystem.getInstance().getAppId());
			paperDto.setAccountType(accountType);
			List<String> list = new ArrayList<String>();
			// A null group list is sent as an empty id list. Otherwise only each group's id is
			// copied.
			if (groupIds != null) {
				for (int i = 0; i < groupIds.size(); i++) {
					list.add(groupIds.get(i).getId());
				}
			}
			paperDto.setGroupIds(list);
			try {
				List<SideiItemDto> firstPartList = HttpRequestUtil
						.GetGridOneLevelPartDto(paperDto);

				// A null result is still posted as GET_LEVELONE_OK, and that handler branch treats
				// it like an empty list.
				mHandler.sendMessage(mHandler.obtainMessage(GET_LEVELONE_OK,
						firstPartList));
			} catch (Exception e) {
				// Any failure is reported to the UI first, so the refresh ends. It is then
				// rethrown as JHException for the executor.
				mHandler.sendEmptyMessage(GET_DATA_ERROR);
				throw new JHException("get firstPart error");
			}

		}
	}

	/**
	 * Loads the second-level part list for one first-level column. A type of 0 selects the request
	 * without an order status.
	 */
	private class BaseTaskLevelTwo extends BaseTask {

		private int type;
		private PartListDTO partListDTO;
		private String parentId;

		public BaseTaskLevelTwo(String parentId, int type) {
			this.type = type;
			this.parentId = parentId;
		}

		@Override
		public void doTask() throws JHException {
			try {
				if (type == 0) {
					// get secondParts:
					partListDTO = HttpRequestUtil.getPartListDTO(parentId);
				} else {
					partListDTO = HttpRequestUtil.getPartListDTO(parentId,
							type);
				}
				// A null list is reported as a second-level error and also thrown as JHException.
				if (partListDTO == null) {
					mHandler.sendEmptyMessage(GET_DATA_ERROR_SECOND);
					throw new JHException("get pageContent error");
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(
							GET_LEVELTWO_OK, partListDTO));
				}
			} catch (ContextDTO.UnInitiateException e) {
				mHandler.sendEmptyMessage(GET_DATA_ERROR_SECOND);
				throw new JHException("get pageContent error");
			}

		}
	}

	private void initHomeClick() {
		MenuBinder.getInstance(this).setHandler(new DefaultMenuClickHandler() {
			@Override
			public boolean click(Context context, JHMenuItem item) {
				((NewsApplication) getApplication()).showHome();
				if (item.getId().trim()
						.equalsIgnoreCase("sign")) {
					String url = HttpUtil.getSignUrl();
					// If the user is not logged in, the sign entry opens the login screen and
					// returns true, which is the only true result of this method.
					if (!ILoginService.getIntance().isUserLogin()) {
						context.startActivity(new Intent(context,
								LoginActivity.class));
						return true;
					}
					String account = "account="
							+ ILoginService.getIntance().getAccount() + "&";
					String userId = "userId="
							+ ILoginService.getIntance().getLoginUserId() + "&";
					String sessionId = "sessionId="
							+ ContextDTO.getCurrentSessionId() + "&";
					String changeOrg = "changeOrg="
							+ AppSystem.getInstance().readXMLFromAssets(
									"appId.xml", "orgId") + "&";
					String appId = "appId="
							+ AppSystem.getInstance().getAppId();
					// The query is built by plain concatenation onto the sign URL, giving url +
					// "account=A&userId=U&sessionId=S&changeOrg=O&appId=P". The org comes from
					// appId.xml in the assets.
					url = url + account + userId + sessionId + changeOrg
							+ appId;
					JHMenuItem emptyItem = new JHMenuItem();
					// The item's name is overwritten with whatever a newly constructed JHMenuItem
					// holds before the web view opens.
					item.setName(emptyItem.getName());
					item.setURL(url);
					gotoInnerWebview(item, context);
				} else if (!(item.getId().startsWith("custom"))
						&& !(item.getId()
								.startsWith("localservice"))) {

					// The built-in entries below are handled here only when their moreentry is
					// "0". Other ids, and these ids with another moreentry value, fall through to
					// the default handler.
					if (item.getId().equals("home")
							&& item.getMoreentry().equals("0")) {

						if (!isRefreshing) {
							// Tapping home reloads the grid after 300 ms, unless a refresh is
							// already running.
							mHandler.sendEmptyMessageDelayed(AUTO_REFRESH_DATA,300);
						}
					} else if ((item.getId().equals("contribute"))
							&& item.getMoreentry().equals(
									"0")) {
						if (ILoginService.getIntance().isUserLogin()) {
							CusTomTable cusTomTable = new CusTomTable();
							SharedPreferences contributeSp = getSharedPreferences("publishcontent", Context.MODE_PRIVATE);
							// The org id saved under "ownerid" in the "publishcontent" preferences
							// is used, with the constant shown as its default.
							String orgId = contributeSp.getString("ownerid", "00000000-0000-0000-0000-000000000000");
							String appId = AppSystem.getInstance().getAppId();
							cusTomTable.setHrefUrl(AddressConfig.getInstance().getAddress("NewsAddress")
									+ "MApp/FromApp?orgId=" + orgId + "&paperId="
									+ appId + "&userId="
									+ ContextDTO.getCurrentUserId() + "&sessionId="
									+ ContextDTO.getCurrentSessionId() + "&fm=1");
							cusTomTable.setName("投稿");
							UploadChromeClient.startHtmlActivity(
									HomeActivityGridVertical.this, cusTomTable);
						} else {
							startActivity(new Intent(HomeActivityGridVertical.this,
									LoginActivity.class));
						}
					} else if ((item.getId().equals("free"))
							&& item.getMoreentry().equals(
									"0")) {
						String url = item.getURL();
						// The "free" entry opens its URL through an ACTION_VIEW intent rather than
						// inside the app.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} else if ((item.getId().equals("quality"))
							&& item.getMoreentry().equals(
									"0")) {
						// The "quality" entry opens the ads-wall URL only when the normal web
						// component is present, and shows a toast otherwise.
						if(NormalWebComponentReflection.hasNormalWeb()){
							CusTomTable cusTomTable = new CusTomTable();
							cusTomTable.setHrefUrl(BusinessUtil.getAdsWallUrl());
							cusTomTable.setName(item.getName());
							NormalWebComponentReflection.executeStartHtmlActivity(HomeActivityGridVertical.this, cusTomTable);
						}else{
							showToastString("没有集成相关组件");
						}
					} else if ((item.getId().equals("luck"))
							&& item.getMoreentry().equals(
									"0")) {
						if (GoldReflection.hasGold()) {
							if (ILoginService.getIntance().isUserLogin()) {
								String hrefUrl = AddressConfig.getInstance()
										.getAddress("GameAddress") + "lottInfo/list";
								String webName = "好运来";
								String code = "LotteryInfo";
								Class webcontentClass = GoldReflection
										.BaseWebContentActivityClass();
								// Returns early with a toast when the gold component provides no
								// web content activity.
								if (webcontentClass == null) {
									showToastString("没有集成好运来组件");
									return false;

								}
								Intent intent = new Intent(
										HomeActivityGridVertical.this,
										GoldReflection.BaseWebContentActivityClass());
								String url = hrefUrl + "?appId="
										+ AppSystem.getInstance().getAppId();
								// code is set to "LotteryInfo" just above, so this branch always
								// runs. It adds the session id and the telephony device id, and
								// marks the launch as coming from the lottery.
								if (code != null&& code.equalsIgnoreCase("LotteryInfo")) {
									url += ("&sessionId="+ ContextDTO.getCurrentSessionId()+ "&deviceId="+ ((TelephonyManager) HomeActivityGridVertical.this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
									intent.putExtra("from", "fromLottery");
								}
								intent.putExtra("url", url);
								intent.putExtra("name", webName);
								intent.putExtra("code", code);
								startActivity(intent);
							} else {
								startActivity(new Intent(HomeActivityGridVertical.this,
										LoginActivity.class));
							}
						}else{
							showToastString("没有集成相关组件");
						}
						
					} else {
						super.click(context, item);
					}
				} else {
					gotoInnerWebview(item, context);
				}
				return false;
			}

			@Override
			public void gotoBrowers(JHMenuItem item, Context context) {
				// For "trade" items, the URL gets the tuwen parameters, with the user id when
				// logged in and an empty user otherwise. The inner web view opens only when a
				// non-empty relationId is present.
				if (item.getId().startsWith("trade")) {
					String relationId = (String) item.getCustomValues().get(
							"relationId");
					String url = item.getURL();
					if (ILoginService.getIntance().isUserLogin()) {
						url += "&type=tuwen&user=" + ContextDTO.getUserId()
								+ "&SrcType=35&SrcTagId="
								+ AppSystem.getInstance().getAppId();
					} else {
						url += "&type=tuwen&user=&SrcType=35&SrcTagId="
								+ AppSystem.getInstance().getAppId();
					}
					item.setURL(url);
					if (relationId != null && relationId.length() > 0) {
						gotoInnerWebview(item, context);
					}
				} else {
					super.gotoBrowers(item, context);
				}
			}

			private void gotoInnerWebview(JHMenuItem item, Context context) {
				// Without the normal web component, a toast is shown instead of opening the page.
				if(NormalWebComponentReflection.hasNormalWeb()){
					CusTomTable cusTomTable = new CusTomTable();
					cusTomTable.setHrefUrl(item.getURL());
					cusTomTable.setRelationId((String) item.getCustomValues()
							.get("relationId"));
					cusTomTable.setName(item.getName());
					NormalWebComponentReflection.executeStartHtmlActivity(context, cusTomTable);
				}else{
					showToastString("没有集成相关组件");
				}
			}

		});
	}

	private void NotifyGoldStatus(HomeButtonView gold) {
		if (gold != null) {
			// When the user's gold state is 1, the dot shows only if the no-user-earn list is
			// non-empty. Otherwise the dot is hidden and queryNoPlayerGames runs. That sets the
			// state to 1 and calls back here, so the second pass decides the dot from the list.
			if (GoldNewsUtil.getUserGoldNewsState(ILoginService.getIntance()
					.getLoginUserId()) == 1) {

				List<?> list = GoldReflection.executeGetNoUserEarns(this);
				if (list.size() > 0) {
					gold.setVisiblePoint(View.VISIBLE);
				} else {
					gold.setVisiblePoint(View.GONE);
				}
			} else {
				gold.setVisiblePoint(View.GONE);
				queryNoPlayerGames();
			}

		}
	}

	private void notifyLottery() {
		IGetADLotteryCallback iGetADLotteryCallback = new IGetADLotteryCallback() {

			@Override
			public void notifyNewGameMessage(final GoldLotteryDTO lottery) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A null lottery leaves the dot unchanged, since this callback only ever
						// shows it.
						if (lottery != null && gold != null) {
							gold.setVisiblePoint(View.VISIBLE);
						}
					}

				});
			}
		};
		GoldReflection.executeSetCallback(this, iGetADLotteryCallback);

	}

	private void queryNoPlayerGames() {
		// Clears the earnings held by the gold component before asking again.
		GoldReflection.executeClearEarns(this);
		IGetNoUserEarnCallBack earnCallBack = new IGetNoUserEarnCallBack() {

			@Override
			public void doTaskWithData(List<String> data) {
				GoldReflection.executeSetNoUserEarns(HomeActivityGridVertical.this, data);
				NotifyGoldStatus(gold);
			}

		};
		BaseTask task = GoldReflection.newInstanceGetNoUserEarnTask(this, earnCallBack);
		// If the gold component gives no task, nothing runs and the gold state is not set to 1.
		if(task!=null){
			GoldReflection.executeExecGetNoUserEarnTask(this, ILoginService.getIntance()
					.isUserLogin(), task);
			GoldNewsUtil.setUserGoldNewsState(ILoginService.getIntance().getLoginUserId(),
					1);
		}
		
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// An intent delivered to the existing activity goes through the same delayed news handling
		// as the one from onCreate.
		receiveLismitNews(intent);
	}

	
	/**
	 * 接受提醒推送
	 * 
	 * @param intent
	 */
	private void receiveLismitNews(final Intent intent) {
		// Reads the news and part one second later. Both extras must be present, or nothing
		// happens.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ReturnNewsDTO returnNewsDTO = (ReturnNewsDTO) intent
						.getSerializableExtra("msgNews");
				PartDTO part = (PartDTO) intent.getSerializableExtra("msgPart");
				if (returnNewsDTO != null && part != null) {
					// Type 1 opens the news as a single-image atlas through the overridden
					// gotoNewsContent, sets its status to 4 and updates its row. This path passes
					// a null part to clickToReadNews.
					if (intent.getIntExtra("msgNewsType", 0) == 1) {

						LimitReadManager manager = new LimitReadManager(HomeActivityGridVertical.this);
						NewsLimitReadCallbackImpl call = new NewsLimitReadCallbackImpl(
								HomeActivityGridVertical.this) {

							@Override
							public void gotoNewsContent(ReturnNewsDTO news, PartDTO part) {
								List<ReturnNewsDTO> dtos = new ArrayList<ReturnNewsDTO>();
								dtos.add(news);
								AtlasContentActivity.ShowAtlasContentActivity(HomeActivityGridVertical.this,
										0, dtos, false, 0,
										AtlasContentActivity.AtlasType.Image, 0, null, -1);
								news.setStatus(4);
								PartListDBHelper.getInstance()
										.updateNewsStatusType(
												news.getNewsId());

							}
						};
						manager.setNewsLimitReadCallback(call);
						manager.clickToReadNews(returnNewsDTO, null);

					} else {
						// Other types use the default limit-read callback with the part from the
						// intent.
						LimitReadManager manager = new LimitReadManager(HomeActivityGridVertical.this);
						NewsLimitReadCallbackImpl call = new NewsLimitReadCallbackImpl(
								HomeActivityGridVertical.this);
						manager.setNewsLimitReadCallback(call);
						manager.clickToReadNews(returnNewsDTO, part);
					}

				}

			}
		}, 1000);
	}

	private void resetListeners() {
		((NewsApplication) getApplication()).setfaceTheme(null);
		((NewsApplication) getApplication())
				.setNewsDialogImpl(new ToastNewsDialogImpl() {

					@Override
					public void receivedNews(final AppMessage newNews) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// One dialog is created on the first push and then reused. Later
								// pushes only replace its text and button listeners, so the right
								// button opens the latest news.
								if (newsdialog == null) {
									newsdialog = new NewsPushDialog(
											HomeActivityGridVertical.this, newNews.getTitle(),
											true);
								}
								newsdialog.setLeftButtonOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										newsdialog.dismiss();
									}

								});

								newsdialog
										.setRightButtonOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												newsdialog.dismiss();
												((NewsApplication) getApplication())
														.immediatelyView(
																HomeActivityGridVertical.this,
																newNews);
											}
										});
								// If the dialog is already showing, only its text is updated.
								// Otherwise the text is set and the dialog shown.
								if (newsdialog.isShowing()) {
									newsdialog.setMessage(newNews.getTitle());
								} else {
									newsdialog.setMessage(newNews.getTitle());
									newsdialog.show();
								}
							}

						});
					}

				});
		((NewsApplication) getApplication())
				.setDotImpl(new RecommentsDotImpl() {

					@Override
					public void receivedRecomments() {

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (btnMore != null) {
									btnMore.setVisiblePoint(View.VISIBLE);
								}
							}

						});
					}

				});
		// Unlike the other callbacks, this one sets the square dot without moving to the UI
		// thread.
		AppEnvironment.messageCallback = new IMessageArrive() {
					@Override
					public void hasMessage() {
						if (square != null) {
							square.setVisiblePoint(View.VISIBLE);
						}
					}
				};
	}

	private void resetData() {
		menuView.notifyPress("home");
		NotifyGoldStatus(gold);
		// Later resumes compare the current user with the recorded one. curUserId is updated only
		// when a reload is scheduled, so a change seen during a refresh is caught again on the
		// next resume.
		if (firstEntry) {
			firstEntry = false;
			curUserId = ContextDTO.getCurrentUserId();

		} else {
			if (ContextDTO.getCurrentUserId() != null
					&& !ContextDTO.getCurrentUserId().equals(curUserId)) {
				if (!isRefreshing) {
					mHandler.sendEmptyMessageDelayed(AUTO_REFRESH_DATA, 500);
					curUserId = ContextDTO.getCurrentUserId();
				}
			}
		}
		boolean hasNotReadMsg = ContactReflection
				.hasNewMessageInNews(ContextDTO.getCurrentUserId());
		if (hasNotReadMsg) {

			if (contact != null) {
				contact.setVisiblePoint(View.VISIBLE);
			}

		} else {
			if (contact != null) {
				contact.setVisiblePoint(View.GONE);
			}
		}
		boolean squareHasMessage = SquareReflction.hasSquareMessage(this);
		if (squareHasMessage) {
			if (square != null) {
				square.setVisiblePoint(View.VISIBLE);
			}
		} else {
			if (square != null) {
				// The square dot is hidden with INVISIBLE, while the other dots use GONE.
				square.setVisiblePoint(View.INVISIBLE);
			}
		}
		CustomShared customShared = CustomShared.getIntance(getApplicationContext());
		// The key is per user, so for user "u1" it reads "recommentsreddotu1".
		boolean hasRecommentsDot = customShared.getBoolean("recommentsreddot"
				+ ContextDTO.getCurrentUserId());
		if (hasRecommentsDot) {
			if (btnMore != null) {
				btnMore.setVisiblePoint(View.VISIBLE);
			}
		} else {
			if (btnMore != null) {
				btnMore.setVisiblePoint(View.GONE);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Set before any branch, and cleared again at once if there is no network.
		isRefreshing = true;
		if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
			if(ILoginService.getIntance().isUserLogin()){
				requestType=1;
				GetOrgAndCreator taskCreator = new GetOrgAndCreator(new GetOrgAndCreatorCallBack() {
					
					@Override
					public void success(final AppIdOwnerIdTypeDTO typeDTO,String creatorId,boolean fromlocal) {
						if(typeDTO!=null){
							int type = typeDTO.getOwnerType();
							if(type == 0){
								// The user counts as owner when the owner type is 0 and the owner
								// id matches the login user. For any other owner type, the creator
								// id must match. In either case the request uses type 2 with no
								// group ids.
								if(ILoginService.getIntance().getLoginUserId().equals(typeDTO.getOwnerId())){
									requestType = 2;
								}
							}else{
								if(creatorId!=null && ILoginService.getIntance().getLoginUserId().equals(creatorId)){
									requestType=2;
								}
							}
						}
						
						if (requestType==2) {
							concurrenceExcutor.addTask(new GetLevelOneTask(requestType,null));
						}else{
							// Otherwise taskGroup runs, and its callback queues GetLevelOneTask
							// with the groups it fetched. A failed owner lookup takes the same
							// route.
							concurrenceExcutor.addTask(taskGroup);
						}
					}
					
					@Override
					public void fail() {
						concurrenceExcutor.addTask(taskGroup);
					}
					
				});
				// taskGroup is assigned before taskCreator.start(), since the callbacks above read
				// the field when they run.
				taskGroup = new GetUserGroupDataTask();
				taskGroup.setCallback(new IGetUserGroupDataCallback() {

					@Override
					public void arrangeUserGroupData(List<ReturnAppGroupDTO> groupIds) {
						concurrenceExcutor.addTask(new GetLevelOneTask(requestType,groupIds));
					}
				});
				taskCreator.start();
			}else{
				requestType=0;
				concurrenceExcutor.addTask(new GetLevelOneTask(requestType,null));
			}
			// The carousel is requested again whenever the network is available, whether or not
			// the user is logged in.
			reQCarouselFigure();
		}else{
			showToastString("当前网络连接不可用");
			isRefreshing = false;
			mRefreshView.onHeaderRefreshComplete();
		}

	}

	/** 获取轮播图 */
	private void getCarouselFigureData() {
		// Draws the carousel from the hot news cached under GRIDVERTICAL. Nothing is drawn when
		// the cache is empty.
		List<HotSpotNewsDTO> hots = PartListDBHelper.getInstance()
				.getPartHotSpotNewsDTO(GRIDVERTICAL);
		if (hots.size() > 0) {
			initCarouselFigureData(hots);
		}
	}

	private void initCarouselFigureData(List<HotSpotNewsDTO> hots) {

		// The request object only carries the values for initTurnView: the item count, refresh
		// false and position type 0.
		CarouselFigureReqEventDto reqEventDto = new CarouselFigureReqEventDto();
		reqEventDto.setPartNum(hots.size());
		reqEventDto.setRefresh(false);
		reqEventDto.setPosType(0);
		mGetTurnViewData.getTurnViewPic().setHots(hotSpotNewsDTOs2TurnviewNewsDTO(hots) ,"00000000-0000-0000-0000-000000000000");
		mGetTurnViewData.initTurnView(this, reqEventDto.getPosType(),
				reqEventDto.getPosBizId(), reqEventDto.getPartNum(),
				reqEventDto.isRefresh());
	}

	/**
	 * 重新获取轮播图
	 */
	private void reQCarouselFigure() {
		GetTurnViewPicTask_enterprise getTurnViewPicTask_enterprise = new GetTurnViewPicTask_enterprise(
				new IAddResult() {
					@Override
					public void success(Object object) {
						ArrayList<HotSpotNewsDTO> hots = (ArrayList<HotSpotNewsDTO>)object;
						// A null result is treated as an empty list. A non-empty list replaces the
						// cache, and an empty one deletes the cached hot news.
						if (hots == null) {
							hots = new ArrayList<HotSpotNewsDTO>();
						}
						if (hots.size() > 0) {
							PartListDBHelper
									.getInstance()
									.insertHotNewsIntoPart(hots, GRIDVERTICAL);
						} else {
							PartListDBHelper
									.getInstance()
									.deleteHotNewsByPartId(GRIDVERTICAL);
						}
						// The carousel is rebuilt even with an empty list. A failed request leaves
						// the current carousel unchanged.
						initCarouselFigureData(hots);
					}

					@Override
					public void fail(Object object) {
					}
				});
		concurrenceExcutor.addTask(getTurnViewPicTask_enterprise);
	}

	private List<TurnViewNewsDTO> hotSpotNewsDTOs2TurnviewNewsDTO(
			List<HotSpotNewsDTO> hots) {
		// Copies each HotSpotNewsDTO field by field into a new TurnViewNewsDTO, keeping the order.
		ArrayList<TurnViewNewsDTO> turnDtos = new ArrayList<TurnViewNewsDTO>();
		for (HotSpotNewsDTO hot : hots) {
			TurnViewNewsDTO turnDto = new TurnViewNewsDTO();
			turnDto.setADId(hot.getADId());
			turnDto.setAuthorityGroup(hot.getAuthorityGroup());
			turnDto.setContent(hot.getContent());
			turnDto.setContributorId(hot.getContributorId());
			turnDto.setGold(hot.getGold());
			turnDto.setHotSpotPhoto(hot.getHotSpotPhoto());
			turnDto.setImageUrl(hot.getImageUrl());
			turnDto.setIsPublicAd(hot.isIsPublicAd());
			turnDto.setNewsId(hot.getNewsId());
			turnDto.setNewsTitle(hot.getNewsTitle());
			turnDto.setNewsUrl(hot.getNewsUrl());
			turnDto.setURL(hot.getURL());
			turnDtos.add(turnDto);
		}
		return turnDtos;
	}

	public void onEventMainThread(CarouselFigureRepEvent event) {
		// Keeps the figures from the event and rebuilds the carousel once mGetTurnViewData exists.
		hots = event.getCarouselFigureDto();
		if (mGetTurnViewData != null) {
			initTurnView();
		}

	}

	private void initTurnView() {
		turnview = mGetTurnViewData.getTurnView("00000000-0000-0000-0000-000000000000");
		if (hots != null && hots.size() > 0) {
			rl_turnview.removeAllViews();
			// An Android view can have only one parent, so the turn view is detached from any
			// earlier container before being added.
			if (((View) turnview).getParent() != null) {
				((ViewGroup) ((View) turnview).getParent()).removeAllViews();
			}
			rl_turnview.addView((View) turnview);
			rl_turnview.setVisibility(View.VISIBLE);
		} else {
			// With no figures the container is hidden, though the click listener below is still
			// set.
			rl_turnview.setVisibility(View.GONE);
		}
		mGetTurnViewData.getTurnViewPic().getTurnView("00000000-0000-0000-0000-000000000000").setTurnImageOnClickListener(new TurnImageOnClickListener() {
			@Override
			public void clickTurnView(CarouselFigureDto carouselFigureDto) {
				HomeActivityGridVertical.this.clickTurnView(carouselFigureDto);
			}
		});
	}

	private void clickTurnView(CarouselFigureDto hot) {
		// Clicks are not handled here. The figure is wrapped in a ClickEvent and posted to
		// EventControler for its subscribers.
		ClickEvent event = new ClickEvent("", 0);
		event.setContext(this);
		event.setObject(hot);
		EventControler.getDefault().post(event);

	}
}
