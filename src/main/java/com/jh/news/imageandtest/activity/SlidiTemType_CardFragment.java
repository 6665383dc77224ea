/*
 * Runs one paper's home screen as a fragment: a horizontal strip of part names above a ViewPager
 * that holds one pull-to-refresh news list per part, plus a bottom menu whose buttons carry unread
 * dots. Part data comes from PartListDBHelper in getData or from the GetFirstPage network task
 * into partListDTO, and initMainAdapter then builds the pager from it. Page loads, header
 * refreshes and footer loads are queued on concurrenceExcutor and all end in doTaskSuccess, which
 * binds a HomeCardDataAdapter to the right page's ListView. currentIndex is the shared cursor for
 * the selected page, read by the refresh, timer and result handlers. onCreate must run before
 * onCreateView because it builds the executor and reads uiStyle; onResume starts the carousel
 * timer and registers callbacks that onPause clears.
 */
package com.jh.news.imageandtest.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.upload.UpLoadService;
import com.jh.common.utils.DateUtils;
import com.jh.exception.JHException;
import com.jh.menu.DefaultMenuClickHandler;
import com.jh.menu.JHMenuItem;
import com.jh.menu.MenuBinder;
import com.jh.menu.rebuild.HomeButtonView;
import com.jh.net.NetworkUtils;
import com.jh.news.R;
import com.jh.news.com.utils.Configure;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.imageandtest.bean.PartCurrentIndexDto;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.menu.NewsMainMenuView;
import com.jh.news.more.activity.SettingActivity;
import com.jh.news.more.activity.UploadChromeClient;
import com.jh.news.news.activity.NewsDialog;
import com.jh.news.news.adapter.ViewPagerAdapter;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnPartDTO;
import com.jh.news.news.view.ChildViewPager;
import com.jh.news.start.preferences.LoadingHelper;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.news.v4.HomeCardDataAdapter;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.HomeSharedPrefreshUtil;
import com.jh.news.v4.HomeViewPagerAdapter;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.LoadMoreNewsTask;
import com.jh.news.v4.MainViewPagerLisener;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.PartListDTO;
import com.jh.news.v4.PluginScrollViewNew;
import com.jh.news.v4.RefreshPartTask;
import com.jh.news.v4.TurnViewPagerAdapter;
import com.jh.news.v4.ads.ADsArrangementManager;
import com.jh.news.v4.newui.CustomShared;
import com.jh.news.v4.newui.RecommentsDotImpl;
import com.jh.news.v4.newui.RedPointManagement;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.publicContactinterface.callback.IContactRemindCallback;
import com.jh.squareinterface.entry.AppEnvironment;
import com.jh.squareinterface.entry.IMessageArrive;
import com.jh.util.LogUtil;
import com.jh.utils.BusinessUtil;
import com.jinhe.goldappInterface.interfaces.IGetNoUserEarnCallBack;
import com.jinhe.publicAdvertisementInterface.bean.AdsSubmitRequestDTO;
import com.jinhe.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.jinhe.publicAdvertisementInterface.interfaces.AdsSubmitResultCallBackManager;
import com.jinhe.publicAdvertisementInterface.interfaces.IAdsSubmitCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the pager adapter's load callback, the page listener's selection callback and both
 * pull-to-refresh listeners, so the adapter, the page listener and every page's refresh view call
 * back into this one object.
 */
public class SlidiTemType_CardFragment extends BaseFragment implements ViewPagerAdapter.ILoadProNextPartInfo,
		MainViewPagerLisener.IDoTaskOnPageSelected, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Only a result with this request code and RESULT_OK reaches notifyCardData from
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE_GO_TO_NEWS_CONTENT = 5000;
	/**
	 * Handled by the handler, which only clears isExit on this code.
	 */
	public static final int EXITAPPLICATION = 1000;
	/**
	 * Posted with a 50 ms delay by RefreshNewTask when a refresh returns no news; the handler
	 * answers by showing the load-failed panels.
	 */
	private static final int HIDELOAD = 1876;
	/**
	 * Sent by ScrollTask on every tick with the next carousel index in arg1; the handler takes no
	 * action for it.
	 */
	private static final int SWITCHIAMGE = 1005;

	/** 滚动栏 */
	private PluginScrollViewNew mPluginScrollView;
	private LinearLayout linearLayout;
	private LinearLayout netnotdate;
	/** ViewPager */
	private ChildViewPager mainViewPager;
	/** ViewPager适配器 */
	private ViewPagerAdapter mainViewPagerAdapter;
	/** ViewPager监听器 */
	private MainViewPagerLisener mainViewPagerListener;
	/** 定时器 */
	private Timer scheduledExecutorService;
	/** 主垂直方向的listview的初始count */
	private final int listViewCount = 0;
	/** 主垂直方向的listview的适配器类型 */
	private final int TYPE = 2;
	public static final int COLUMNGONE = 10;

	/**
	 * Lets getLoadPartInfo show the full loading overlay only for the first load of page 0; it is
	 * flipped to false on that first use.
	 */
	private boolean firstIn = true;
	/**
	 * Index of the selected pager page, set by doTaskOnPageSelected, restored in initMainAdapter,
	 * remapped in doTaskSuccess when parts are reordered and clamped in initMainAdapterOrListener.
	 */
	private int currentIndex = 0;
	private boolean partDownRefresh = false;
	/**
	 * Set by onFooterRefresh so that the next doTaskSuccess only notifies the existing adapter,
	 * keeping the scroll position, instead of calling setAdapter; doTaskSuccess clears it again.
	 */
	private boolean partUpRefresh = false;
	/**
	 * Cleared by the EXITAPPLICATION message and by the cancel button of the upload dialog in
	 * exit.
	 */
	private boolean isExit = false;
	private TextView defaultpapertitle;
	/**
	 * Timer period in milliseconds between carousel ticks (5000).
	 */
	private int delay = 5 * 1000;
	/**
	 * Delay in milliseconds before the first carousel tick (1000).
	 */
	private int startTime = 1 * 1000;
	/**
	 * Guard so that a second list tap arriving while one is being handled is dropped; it is
	 * restored after the click work, even when that work throws.
	 */
	private boolean onItemClick = true;
	/** 数据对象 */
	private PartListDTO partListDTO;
	private RelativeLayout slidmenuLayout;
	/**
	 * Set when parts come from the database or from a first-page fetch; the first page-load task
	 * that finishes for the current page then starts one header refresh and clears it.
	 */
	private boolean needRefresh = false;

	/**
	 * Created in onCreate; every data task in this class is queued here through appendTask or
	 * addTask.
	 */
	private ConcurrenceExcutor concurrenceExcutor;

	/**
	 * The first doTaskSuccess only flips this to false; later ones for the current page re-merge
	 * carousel ads through notifyTurnNewsAdapter.
	 */
	private boolean firstLoadAD = true;
	private Activity parentActivity;
	/**
	 * Set when a home-menu tap starts a refresh of page 0 and cleared when RefreshNewTask
	 * succeeds, so repeated taps do not queue more refreshes meanwhile.
	 */
	private boolean homeClick = false;
	private ImageView slidmenubut;
	private Button activity_news_content_return;
	private ImageView hasMessage;

	HomeCardDataAdapter homeDataAdapter;
	private ListView newsListView;

	/**
	 * Filled by the callback installed in initAdvertise, keyed as ad id, underscore, user id.
	 */
	private Map<String, Boolean> advertiseMap;

	private String userId;

	private Animation loadAnimation;

	private LinearLayout loading;

	/**
	 * Unread count from the constructor, shown on the home button by setMenuIconDot when uiStyle
	 * is "0".
	 */
	private int hasNoRead;

	boolean IsContributor;

	private NewsMainMenuView menuView;
	private HomeButtonView home;
	private HomeButtonView gold;
	private HomeButtonView contact;
	private HomeButtonView square;
	private HomeButtonView btnMore;

	/**
	 * Read from appId.xml in onCreate; "0" shows the slide menu, the bottom menu and its dots, any
	 * other value shows a back button and hides the menu.
	 */
	private String uiStyle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The constructors run before the fragment is attached, so getActivity() there gives no
		// activity and the field is filled here.
		if(parentActivity == null){
			parentActivity = getActivity();
		}
		((NewsApplication)parentActivity.getApplication()).setfaceTheme(null);
		super.onCreate(savedInstanceState);
		// Built here, before onCreateView, because initData may queue GetFirstPage on it right
		// away.
		concurrenceExcutor = new ConcurrenceExcutor(3);
		((NewsApplication) parentActivity.getApplication()).showHome();

		if (UserSettingHelper.getLoadImageType_noAlways(parentActivity) == 0
				&& UserSettingHelper.getLoadImageType_onlywifi(parentActivity) == 0) {
			UserSettingHelper.setLoadPicWhenReadNews_always(parentActivity, 1);
		}
		// 增刊、附刊加载完成后加载内容
		NewsApplication.getInstance().setNewsAddResult(new IAddResult() {
			@Override
			public void success(Object object) {
				if (parentActivity!=null) {
					initData();
					((HomePaperActivity)parentActivity).loadFinish();
				}
			}

			@Override
			public void fail(Object object) {
				if (parentActivity!=null) {
					initData();
					((HomePaperActivity)parentActivity).loadFinish();
				}
			}

		});
		// Must be read before onCreateView, since initViewById branches on it.
		uiStyle = AppSystem.getInstance().readXMLFromAssets("appId.xml", "layoutType");
	}
	/**
	 * Only for a logged-in user: queues a task whose callback shows the gold button's dot when the
	 * returned list is non-empty and hides it otherwise.
	 */
	void initGoldNewItem(){
		if (ILoginService.getIntance().isUserLogin()) {
			IGetNoUserEarnCallBack iGetNoUserEarnCallBack = new IGetNoUserEarnCallBack() {

				@Override
				public void doTaskWithData(List<String> data) {
					if (gold != null) {
						if (data != null && data.size() > 0) {
							gold.setVisiblePoint(View.VISIBLE);
						} else {
							gold.setVisiblePoint(View.GONE);
						}
					}
				}
			};
			if (parentActivity != null) {
				// When the task comes back null the stored state stays unchanged, so
				// notifyGoldStatus calls this again on the next onResume.
				BaseTask task = GoldReflection.newInstanceGetNoUserEarnTask(parentActivity,iGetNoUserEarnCallBack);
				if (task != null) {
					concurrenceExcutor.addTask(task);
					// Marking the state as 1 makes later notifyGoldStatus calls read the list
					// directly instead of queuing this task again.
					GoldNewsUtil.setUserGoldNewsState(ILoginService.getIntance().getLoginUserId(), 1);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_news_type_list, null);

		initView(view);
		loading = (LinearLayout) view.findViewById(R.id.InLoading_ll);
		// Flags written by the startup screen decide when to load: initData runs unless the first
		// parts are unfinished, or the first parts succeeded while the second parts are
		// unfinished; in those two cases the loading overlay shows and the IAddResult callback set
		// in onCreate calls initData later.
		SharedPreferences appTagSp = parentActivity.getSharedPreferences("startinitactivity", Context.MODE_PRIVATE);
		// 查看启动界面是否加载完成
		if (appTagSp.getBoolean("finish_firstParts", false)) {
			if (appTagSp.getBoolean("isFirstPartsSuccess", false)) {
				if (appTagSp.getBoolean("finish_secondParts", false)) {
					if (appTagSp.getBoolean("isSecondPartsSuccess", false)) {
						initData();
					} else {
						initData();
					}
				} else {
					loading_ing(loading);
				}
			} else {
				initData();
			}
		} else {
			loading_ing(loading);
		}
		return view;
	}
	/**
	 * Records, per user, each ad id that the ad component reports as loaded; failures are only
	 * logged.
	 */
	void initAdvertise(){
		advertiseMap = new HashMap<String, Boolean>();
		AdsSubmitResultCallBackManager.getInstance().setCurrentActivity(new IAdsSubmitCallBack() {
			@Override
			public void loadAdsSuccessOO(AdsSubmitRequestDTO dto) {}

			@Override
			public void loadAdsSuccess(String ADId) {
				userId = ContextDTO.getUserId();
				advertiseMap.put(ADId +"_" + userId, true);
			}
			@Override
			public void loadAdsFailed(String errMsg) {LogUtil.println("errMsg:" +errMsg);}
		});
	}
	private void initView(View view) {
		// Clears the full-screen flags before the views are bound, so the title bar and menu are
		// not hidden under a full-screen window.
		quitFullScreen();
		if (LoadingHelper.getUserPreferences(parentActivity) == 4)
			LoadingHelper.setUserPreferences(parentActivity, 5);
		initViewById(view);
		partContributor(IsContributor, defaultPaperId, view.findViewById(R.id.contributor));
	}

	/**
	 * 设置2层是否有新闻
	 */
	@Override
	public void hasNews(String partId) {
		try {
			mPluginScrollView.hasNew(partId, RedPointManagement.getInstance().getNoReadByLevelTwo(partId));
			hasMessage.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String strTitle;
	private String defaultPaperId;
	private PartCurrentIndexDto currentIndexDto;
	private Button quanzi;


	/**
	 * Public no-argument form required for the platform to recreate the fragment; paper id, title
	 * and saved position stay unset.
	 */
	public SlidiTemType_CardFragment() {
	}

	/**
	 * The paper id is used both as the parent id and as defaultPaperId, which getData and every
	 * task use; currentIndexDto carries a saved part and list position to restore.
	 */
	public SlidiTemType_CardFragment(String paperId, PartCurrentIndexDto currentIndexDto, String strTitle,
			int hasNoRead) {
		setParentId(paperId);
		this.currentIndexDto = currentIndexDto;
		this.strTitle = strTitle;
		this.defaultPaperId = paperId;
		this.parentActivity = this.getActivity();
		this.hasNoRead = hasNoRead;
	}

	/**
	 * Same as the four-argument form, plus the contributor flag that initView passes to
	 * partContributor.
	 */
	public SlidiTemType_CardFragment(String paperId, PartCurrentIndexDto currentIndexDto, String strTitle,
			int hasNoRead, boolean IsContributor) {
		setParentId(paperId);
		this.currentIndexDto = currentIndexDto;
		this.strTitle = strTitle;
		this.defaultPaperId = paperId;
		this.parentActivity = this.getActivity();
		this.hasNoRead = hasNoRead;
		this.IsContributor = IsContributor;
	}
	/** 初始化 */
	private void initData() {
		// The title is set first, then getData picks the database or the network as the source of
		// parts.
		setTitle();
		getData(getDefaultPaperId());
	}

	/**
	 * 进入设置界面
	 */
	protected void startSetting() {
		Intent intent = new Intent(parentActivity, SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * 初始化MainViewPage
	 */
	private void initMainAdapter() {
		// The adapter is created once and given the current parts on every call; with no parts the
		// strip is hidden, the failure panels show and the method returns before the adapter is
		// attached to the pager.
		List<PartDTO> parts = partListDTO.getPartList();
		if (mainViewPagerAdapter == null) {
			mainViewPagerAdapter = new HomeViewPagerAdapter(parts, parentActivity);
		}
		mainViewPagerAdapter.setParts(parts);
		if (parts == null || parts.size() == 0) {
			mPluginScrollView.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			showContentLoadFail();
			return;
		}else{
			mPluginScrollView.setVisibility(View.VISIBLE);
			linearLayout.setVisibility(View.VISIBLE);
			showContentLoadSuccess();
		}
		mainViewPagerAdapter.setViewId(R.layout.home_main_card_pager);
		mainViewPagerAdapter.setLoadInfo(this);
		mainViewPager.setAdapter(mainViewPagerAdapter);

		// The saved index is used only when it is in range and the part at that index still has
		// the saved part id; for example a saved index 2 with id X applies only if part 2 is still
		// X, otherwise currentIndex keeps its value.
		if (currentIndexDto != null && partListDTO.getPartList().size() > currentIndexDto.getCurrenIndex()) {
			PartDTO partDTO = partListDTO.getPartList().get(currentIndexDto.getCurrenIndex());
			if (currentIndexDto.getPartDTO() != null
					&& partDTO.getPartId().equals(currentIndexDto.getPartDTO().getPartId())) {
				currentIndex = currentIndexDto.getCurrenIndex();
			}
		}

		List<ReturnPartDTO> dtos = new ArrayList<ReturnPartDTO>();
		for (PartDTO partDTO : parts) {
			ReturnPartDTO dto = new ReturnPartDTO();
			dto.setPartName(partDTO.getPartName());
			dto.setPartId(partDTO.getPartId());
			dtos.add(dto);
			// Parts that already carry default news are flagged as not needing a server load.
			if (partDTO.getDefaultNews().size() > 0) {
				HomeSharedPrefreshUtil.getInstance().setLoadFromServer(partDTO.getPartId(), false);
			}
		}
		mPluginScrollView.setTestList(dtos);

		mPluginScrollView.setViewPager(mainViewPager);
		// A single part with an empty name hides the strip and its container; one named part, or
		// more parts, show both.
		if (partListDTO.getPartList().size() == 1) {
			PartDTO dto = partListDTO.getPartList().get(0);
			if (dto.getPartName().equals("")) {
				mPluginScrollView.setVisibility(View.GONE);
				linearLayout.setVisibility(View.GONE);
			} else {

				linearLayout.setVisibility(View.VISIBLE);
				mPluginScrollView.setVisibility(View.VISIBLE);
			}
		} else {
			linearLayout.setVisibility(View.VISIBLE);
			mPluginScrollView.setVisibility(View.VISIBLE);
		}
		// A restored non-zero index highlights its tab and turns off the host activity's
		// full-screen touch mode, as changeScrollStateChanged does for later page changes.
		if (currentIndex > 0) {
			mPluginScrollView.buttonSelected(currentIndex);
			if(parentActivity != null){
				((HomePaperActivity)parentActivity).setTouchModeFullscreen(false);
			}
		}

		// The listener is reused across rebuilds and pointed back at this fragment, which receives
		// doTaskOnPageSelected.
		if (mainViewPagerListener == null) {
			mainViewPagerListener = new MainViewPagerLisener();
		}
		mainViewPagerListener.setDoTask(this);
		mainViewPager.setOnPageChangeListener(mainViewPagerListener);
		mainViewPager.setCurrentItem(currentIndex);
	}

	private void notifyTurnNewsAdapter(PartDTO requestedPart) {
		// With no requested part the current part is used, and only when currentIndex is in range;
		// otherwise nothing happens. Ads are merged into the hot list only when the part has hot
		// news and either is not flagged as holding carousel ads or none of its hot items carries
		// an ad.
		List<AdvertiseResponseDTO> ads = ADsArrangementManager.getInstance().getPartTurnADs();
		PartDTO part = null;
		if (requestedPart == null && partListDTO != null && partListDTO.getPartList() != null
				&& partListDTO.getPartList().size() > currentIndex)
			part = partListDTO.getPartList().get(currentIndex);
		else {
			part = requestedPart;
		}
		if (part != null) {
			List<HotSpotNewsDTO> hots = part.getHotSpot();
			if (hasHotsNews(part) && (!HomeSharedPrefreshUtil.getInstance().getPartHasTurnADs(part.getPartId())
					|| !hasADs(part))) {
				ADsArrangementManager.getInstance().setHotNews(ads, hots, part);
				if (mainViewPager != null && mainViewPager.getAdapter() != null) {
					// The current page may not be created yet; then there is no list to update and
					// the merged data waits for the next bind.
					View currentView = ((ViewPagerAdapter) mainViewPager.getAdapter()).getView(currentIndex);
					if (currentView == null) {
						return;
					}
					ListView listview = (ListView) currentView.findViewById(R.id.home_main_pager_newslistview);

					// An empty list is left alone; otherwise the inner carousel pager (when
					// present) gets the merged hot items and the list adapter is rebound to the
					// part.
					if (listview.getAdapter() != null && listview.getAdapter().getCount() > 0) {
						if (((HomeCardDataAdapter) listview.getAdapter()).getPager() != null) {
							TurnViewPagerAdapter adapter = (TurnViewPagerAdapter) ((HomeCardDataAdapter) listview
									.getAdapter()).getPager().getAdapter();
							adapter.setParts(hots);
							adapter.notifyDataSetChanged();
						}
						((HomeCardDataAdapter) listview.getAdapter()).setDataList(part);
						((HomeCardDataAdapter) listview.getAdapter()).notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * part中是否有热滚新闻
	 * 
	 * @param part
	 * @return
	 */
	public boolean hasHotsNews(PartDTO part) {
		if (part.getHotSpot() == null || part.getHotSpot().size() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * part中热滚是否有广告，有就返回true
	 * 
	 * @param part
	 * @return
	 */
	public boolean hasADs(PartDTO part) {
		// Returns true at the first hot item whose ad id is non-null and differs, ignoring case,
		// from the fixed id constant; an empty list gives false.
		List<HotSpotNewsDTO> hots = part.getHotSpot();
		for (HotSpotNewsDTO hotSpotNewsDTO : hots) {
			String adId = hotSpotNewsDTO.getADId();
			if (adId != null && !"00000000-0000-0000-0000-000000000000".equalsIgnoreCase(adId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Synchronized on the fragment, the same lock ScrollTask.run takes, so a cancel cannot
	 * interleave with a running tick.
	 */
	private synchronized void cancelTimer() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.cancel();
			scheduledExecutorService.purge();
		}
	}

	/**
	 * A cancelled Timer cannot schedule again, so a fresh Timer replaces the old one after cancel
	 * and purge.
	 */
	private synchronized void resumeTimer() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.cancel();
			scheduledExecutorService.purge();
		}
		scheduledExecutorService = new Timer();
		// Fixed-delay schedule: first tick after startTime (1000 ms), then one tick every delay
		// (5000 ms).
		scheduledExecutorService.schedule(new ScrollTask(), startTime, delay);
	}

	/**
	 * Retry path behind the no-data panel: tags the view with currentIndex and the loading
	 * overlay, hides the failure panels, then starts the page's header refresh and spinner.
	 */
	private void getPartInfo(int position, View view) {
		view.setTag(currentIndex);
		view.setTag(R.id.InLoading_ll, loading);
		showContentLoadSuccess();

		if (mainViewPagerAdapter != null) {
			View mView = mainViewPagerAdapter.getView(position);
			if (mView != null) {
				PullToRefreshView refreshView = (PullToRefreshView) mView
						.findViewById(R.id.home_main_pull_refresh_view);

				refreshView.headerRefreshing();
				mView.findViewById(R.id.vpItemLoading).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.vpItemLoadingImg).startAnimation(
						AnimationUtils.loadAnimation(AppSystem.getInstance().getContext(), R.anim.loading_anim));
			}
		}
	}

	/**
	 * 获取栏目数据
	 * 
	 * @param position
	 * @param view
	 */
	private void getLoadPartInfo(int position, View view) {
		view.setTag(currentIndex);
		view.setTag(R.id.InLoading_ll, loading);

		if (position == 0 && firstIn) {
			firstIn = !firstIn;
			loading_ing(loading);
		}
		RefreshPartTask task = new RefreshPartTask(parentActivity, position, partListDTO.getPartList(), view, null,
				this.defaultPaperId, 2) {
			@Override
			protected boolean getNetData() {
				// Returns true, meaning the network is needed, only when neither the in-memory
				// part nor its database copy has news; when only the database copy has news it
				// replaces the in-memory part at the same index and false is returned.
				String partId = part.getPartId();
				boolean result = false;
				if (!LoadMoreNewsTask.partHasNews(part)) {
					PartDTO tempPart = PartListDBHelper.getInstance().getPartDTO(partId);
					if (!LoadMoreNewsTask.partHasNews(tempPart)) {
						result = true;
					} else {
						int index = getPartIndex(partId, parts);
						// Removing and adding at the same index swaps the part in place, keeping
						// the order the pager and strip rely on.
						parts.remove(index);
						parts.add(index, tempPart);
						result = false;
					}
				}
				return result;
			}

			@Override
			protected void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts, int position, boolean hasMessage,
					boolean hasChangePart) {
				SlidiTemType_CardFragment.this.doTaskSuccess(preParts, parts, this.position, false, hasChangePart);
				if (!getNetData() || position == 0) {
					if (mainViewPagerAdapter != null) {
						View mView = mainViewPagerAdapter.getView(position);
						if (mView != null) {
							if (needRefresh && position == currentIndex) {
								PullToRefreshView refreshView = (PullToRefreshView) mView
										.findViewById(R.id.home_main_pull_refresh_view);

								initPullToRefreshTask(refreshView);
								refreshView.headerRefreshing();
								needRefresh = false;
							}
						}
					}
				}
			}

		};

		concurrenceExcutor.appendTask(task);
	}

	/**
	 * 改变Item数据时候重新刷新滚动栏
	 * 
	 * @param parts
	 */
	public void initMainAdapterOrListener(List<PartDTO> parts) {

		// Rebuilds the strip's names from the new part list, then clamps currentIndex into range
		// before highlighting it: with 5 parts an index of 6 becomes 4, and with 0 parts it
		// becomes 0.
		List<ReturnPartDTO> dtos = new ArrayList<ReturnPartDTO>();
		for (int i = 0; i < parts.size(); i++) {
			PartDTO mPart = parts.get(i);
			ReturnPartDTO dto = new ReturnPartDTO();
			dto.setPartName(mPart.getPartName());
			dto.setPartId(mPart.getPartId());
			dtos.add(dto);
		}

		mPluginScrollView.setTestList(dtos);

		if (currentIndex < 0) {
			currentIndex = 0;
		}
		if (currentIndex >= dtos.size()) {
			currentIndex = dtos.size() - 1;
			if (currentIndex < 0) {
				currentIndex = 0;
			}
		}
		mPluginScrollView.buttonSelected(currentIndex);
	}

	private void newsListViewSetScrollListener(final ListView newsListView, ImageView turnTop) {
		// The back-to-top button jumps the list to its first row.
		turnTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newsListView.setSelection(0);
			}
		});
		newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Uses flags in Configure shared across the app: after a state where isQieHuan is
				// false, the first scroll past the top sets hotSpotVisible and isQieHuan, and the
				// next one sends COLUMNGONE once and clears hotSpotVisible.
				if (!Configure.isHeaderRefreshBoolean&&firstVisibleItem > 0 && Configure.hotSpotVisible) {
					handler.sendEmptyMessage(COLUMNGONE);
					Configure.hotSpotVisible = false;
				}
				// The back-to-top button is visible only while the first visible row is past row
				// 0.
				if (firstVisibleItem > 0) {
					if(!Configure.isQieHuan){
						Configure.isHeaderRefreshBoolean = false;
						Configure.hotSpotVisible = true;
						Configure.isQieHuan = true;
					}
					turnTop.setVisibility(View.VISIBLE);
				} else {
					turnTop.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * initialize refreshing listener
	 * 
	 * @param mPullToRefreshView
	 */
	private void initPullToRefreshTask(PullToRefreshView mPullToRefreshView) {
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
	}

	private String getDefaultPaperId() {
		return defaultPaperId;
	}

	private void getData(String defaultPaperId) {
		// Parts stored for this paper are used when present; an empty or missing list falls back
		// to the network through GetFirstPage.
		partListDTO = PartListDBHelper.getInstance().getPartListDTO(defaultPaperId);
		HomeSharedPrefreshUtil.getInstance().getLastIntoAppTime();
		if (partListDTO == null || partListDTO.getPartList() == null || partListDTO.getPartList().size() == 0) {
			getFirstPage();
		}
		else {
			needRefresh = true;
			initMainAdapter();
		}
	}

	/**
	 * 刷新新闻列表默认在一定时间
	 * 
	 * @param last_into_app
	 *            上次刷新的时间
	 * @param days
	 *            刷新时间距离当前时间的指定天数
	 * @return
	 */
	private boolean moreThanADay(long last_into_app, int days) {
		// Counts whole elapsed days by integer division and needs strictly more than days: 47
		// hours gives 1 day, so days = 1 gives false, while 49 hours gives 2 and true.
		long currentTime = System.currentTimeMillis();

		long during = (currentTime - last_into_app) / 24 / 60 / 60 / 1000;
		if (during > days) {
			return true;
		}
		return false;
	}

	/** 设置文字标题 */
	private void setTitle() {

		// A title passed to the constructor wins; a null or empty one falls back to the default
		// newspaper name.
		if (!TextUtils.isEmpty(strTitle)) {
			defaultpapertitle.setText(strTitle);
		} else {
			String name = NewsApplication.getDefaultNewspaperName();
			defaultpapertitle.setText(name);
		}
	}

	private void initViewById(View view) {
		this.slidmenuLayout = (RelativeLayout) view.findViewById(R.id.slidmenuLayout);
		this.activity_news_content_return = (Button) view.findViewById(R.id.activity_news_content_return);
		this.hasMessage = (ImageView) view.findViewById(R.id.has_message);
		this.defaultpapertitle = (TextView) view.findViewById(R.id.defaultpapertitle);
		this.mPluginScrollView = (PluginScrollViewNew) view.findViewById(R.id.horizontalScrollView);
		this.linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
		this.netnotdate = (LinearLayout) view.findViewById(R.id.netnotdate);
		this.mainViewPager = (ChildViewPager) view.findViewById(R.id.mainViewPager);
		this.menuView = (NewsMainMenuView) view.findViewById(R.id.home_show_menu_new);
		this.slidmenubut = (ImageView) view.findViewById(R.id.slidmenubut);
		// The gold, square and contact buttons are each null-checked before use, while home is
		// used directly.
		home = menuView.getHome();
		home.setSelected(true);
		gold = menuView.getGold();
		if (gold!=null) {
			gold.setYellowPoint();
		}
		square = menuView.getSquare();
		if (square!=null) {
			square.setYellowPoint();
		}
		contact = menuView.getRevelations();
		if (contact!=null) {
			contact.setYellowPoint();
		}

		btnMore = menuView.getMore();

		// With uiStyle "0" the home count comes from hasNoRead, and a contact callback is
		// registered whose updates are posted to the UI thread before the contact dot is changed.
		if(TextUtils.equals("0", uiStyle)){
			setMenuIconDot(hasNoRead);

			IContactRemindCallback callback = new IContactRemindCallback() {

				@Override
				public void hasNewMessage(final int visibleOrGone) {
					if (parentActivity != null) {
						parentActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (contact != null) {
									if (visibleOrGone == View.VISIBLE) {
										contact.setVisiblePoint(View.VISIBLE);
									} else {
										contact.setVisiblePoint(View.GONE);
									}
								}
							}
						});
					}
				}
			};
			ContactReflection.setIContactRemindCallback(callback);
		}

		activity_news_content_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (parentActivity != null) {
					((HomePaperActivity)parentActivity).finishActivity();
				}

			}
		});
		slidmenubut = (ImageView) view.findViewById(R.id.slidmenubut);
		slidmenubut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (parentActivity != null) {
					((HomePaperActivity)parentActivity).toggle();
				}

			}
		});
		// uiStyle "0" shows the slide menu button and wires menu clicks through initHomeClick; any
		// other value shows the back button and hides the whole bottom menu.
		if(TextUtils.equals("0", uiStyle)){
			slidmenuLayout.setVisibility(View.VISIBLE);
			activity_news_content_return.setVisibility(View.GONE);
			initHomeClick();
		}else{
			slidmenuLayout.setVisibility(View.GONE);
			activity_news_content_return.setVisibility(View.VISIBLE);
			menuView.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载数据显示
	 * 
	 * @param view
	 */
	public void loading_ing(View view) {
		// Nothing happens without a parent activity; the view passed in must contain the loading
		// image whose animation is started.
		if (parentActivity != null) {
			loadAnimation = AnimationUtils.loadAnimation(parentActivity, R.anim.loading_anim);
			View image = view.findViewById(R.id.custom_content_loading_image);
			image.startAnimation(loadAnimation);
			view.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * 加载数据显示结束
	 * 
	 * @param view
	 */
	public void loading_finish(View view) {
		view.setVisibility(View.GONE);
	}
	/**
	 * 获取第一页新闻数据
	 */
	private void getFirstPage() {
		// GetFirstPage shows the loading overlay in prepareTask, before its fetch runs.
		concurrenceExcutor.appendTask(new GetFirstPage());
	}
	@Override
	public void onResume() {
		super.onResume();
		startTimer();
		resetData();
		resetListeners();
	}

	@Override
	public void onPause() {
		// The timer is cancelled and the global message callback and dot hook are cleared, so
		// events arriving while paused no longer reach this fragment's views.
		cancelTimer();
		super.onPause();
		AppEnvironment.messageCallback = null;
		((NewsApplication) (parentActivity.getApplication())).setDotImpl(null);

	}
	private void notifyGoldStatus(HomeButtonView gold) {
		// With state 1 the list is read directly and decides the dot; otherwise the dot is hidden
		// and initGoldNewItem queues the asynchronous check.
		if (gold != null) {
			if(GoldNewsUtil.getUserGoldNewsState(ILoginService.getIntance().getLoginUserId()) == 1){
				List<?> list = GoldReflection.executeGetNoUserEarns(parentActivity);
				if (list.size() > 0) {
					gold.setVisiblePoint(View.VISIBLE);
				}else{
					gold.setVisiblePoint(View.GONE);
				}
			}else{
				gold.setVisiblePoint(View.GONE);
				initGoldNewItem();
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_GO_TO_NEWS_CONTENT && resultCode == Activity.RESULT_OK) {
			notifyCardData(data);
		}
	}

	/**
	 * adapter做数据更改
	 * 
	 * @param data
	 */
	private void notifyCardData(Intent data) {

		// Works on the current page only. When the returned news id matches the item at
		// newsPosition, that item is removed; a missing newsPosition extra reads as 0 through
		// Bundle.getInt.
		if (mainViewPager != null && mainViewPager.getAdapter() != null) {
			View currentView = ((ViewPagerAdapter) mainViewPager.getAdapter()).getView(currentIndex);
			if (currentView == null) {
				return;
			}
			ListView listview = (ListView) currentView.findViewById(R.id.home_main_pager_newslistview);

			if (data != null && data.getExtras() != null) {
				String newsId = data.getStringExtra("newsID");

				int newsPosition = data.getExtras().getInt("newsPosition");

				if (newsId == null)
					return;
				List<ReturnNewsDTO> dtos = ((HomeCardDataAdapter) listview.getAdapter()).getList();
				if (dtos != null) {
					ReturnNewsDTO dto = dtos.get(newsPosition);
					if (dto.getNewsId().equalsIgnoreCase(newsId)) {
						dtos.remove(newsPosition);
					}
				}
			}
			if (listview.getAdapter() != null) {
				int count = listview.getAdapter().getCount();
				// An empty list, or one whose only item is itself a List, is switched to the
				// no-data panel before the adapter is notified.
				if (count == 0) {
					refreshListNullNews(currentView, listview);

				} else if (count == 1) {

					Object object = listview.getAdapter().getItem(0);
					if (object instanceof List) {
						refreshListNullNews(currentView, listview);
					}
				}
				((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
			}
		}

	}

	protected void refreshListNullNews(View currentView, ListView listview) {
		// Swaps the list and refresh view for the no-data panel; a tap on the panel retries the
		// page that was current when it was shown.
		LinearLayout ll_partnodata = (LinearLayout) currentView.findViewById(R.id.ll_partnodata);
		ll_partnodata.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		PullToRefreshView mPullToRefreshView = (PullToRefreshView) currentView
				.findViewById(R.id.home_main_pull_refresh_view);

		if (mPullToRefreshView != null) {
			mPullToRefreshView.setVisibility(View.GONE);
		}
		ll_partnodata.setOnClickListener(new RefreshData(currentIndex, currentView));
	}

	private void startTimer() {
		// Always ends in resumeTimer, which replaces any running timer.
		mainViewPager.getChildAt(currentIndex);
		resumeTimer();
	}

	protected void setFullScreen() {
		parentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	protected void quitFullScreen() {
		// Clears the FULLSCREEN bit by masking the window attributes and also clears
		// LAYOUT_NO_LIMITS.
		final WindowManager.LayoutParams attr = parentActivity.getWindow().getAttributes();
		attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		parentActivity.getWindow().setAttributes(attr);
		parentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	@Override
	public void loadPart(int position, View view) {
		// Ends both refresh animations, hides the list with INVISIBLE so the layout keeps its
		// size, starts the spinner and queues the load; any exception is printed and ignored.
		try {
			PullToRefreshView refreshView = (PullToRefreshView) view
					.findViewById(R.id.home_main_pull_refresh_view);
			if (refreshView != null) {
				refreshView.onFooterRefreshComplete();
				refreshView.onHeaderRefreshComplete();
			}
			ListView listView = (ListView) view
					.findViewById(R.id.home_main_pager_newslistview);
			if (listView != null) {
				listView.setVisibility(View.INVISIBLE);
			}
			view.findViewById(R.id.vpItemLoadingImg).startAnimation(
					AnimationUtils.loadAnimation(
							AppSystem.getInstance().getContext(),
							R.anim.loading_anim));
			loadPartInfo(position, view);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	/**
	 * 获取栏目数据
	 * 
	 * @param position
	 * @param view
	 */
	private void loadPartInfo(int position, View view) {
		getLoadPartInfo(position, view);
	}

	@Override
	public void doTaskOnPageSelected(int position) {

		// currentIndex is updated before the page lookup so that the refresh, ad merge and
		// full-screen steps all target the newly selected page.
		mPluginScrollView.buttonSelected(position);

		currentIndex = position;
		View view = ((ViewPagerAdapter) mainViewPager.getAdapter()).getView(currentIndex);
		// A page not made yet loads when the pager makes it.
		if (view != null && mPluginScrollView.hasNew(currentIndex)) {
			PullToRefreshView refreshView = (PullToRefreshView) view.findViewById(R.id.home_main_pull_refresh_view);

			initPullToRefreshTask(refreshView);
			refreshView.headerRefreshing();
		}
		notifyTurnNewsAdapter(null);

		if(parentActivity != null){
			changeScrollStateChanged();
		}
	}

	@Override
	public void fragmentExit() {
		// Drops the saved position so it is not restored again, then exit prompts when uploads are
		// still pending.
		super.fragmentExit();
		currentIndexDto = null;
		exit();
	}

	/**
	 * Runs on the thread that created the fragment. Codes it does not recognise, such as the
	 * COLUMNGONE sent from onScroll, are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SWITCHIAMGE) {
				// 轮播切换消息不做处理
			} else if (msg.what == EXITAPPLICATION) {
				isExit = false;
			} else if (HIDELOAD == msg.what) {
				showContentLoadFail();
			} else if (msg.what == ListMake) {
				// Sent by doTaskSuccess with the ListView in obj and the saved row in arg1;
				// handling it through the queue applies the selection after the adapter has been
				// set.
				ListView listView = (ListView) msg.obj;
				listView.setSelection(msg.arg1);
			}
		}
	};

	private void exit() {
		// Only when upload tasks remain is a dialog shown: confirm cancels every upload and cancel
		// clears isExit; with no pending uploads nothing happens.
		if (UpLoadService.getInstance().getTaskSize() > 0) {
			final NewsDialog uploadDialog = new NewsDialog(parentActivity, getString(R.string.close_should_interupt_),
					true);
			uploadDialog.setLeftMsg(getString(R.string.sure));
			uploadDialog.setRightMsg(getString(R.string.cancel));
			uploadDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					uploadDialog.dismiss();
					UpLoadService.getInstance().cancelAll();
				}
			});
			uploadDialog.setRightButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					uploadDialog.dismiss();
					isExit = false;
				}
			});
			uploadDialog.show();
			return;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Offline, the user gets a toast and the refresh ends at once, so the spinner does not
		// hang.
		if (!NetworkUtils.isNetworkAvailable(AppSystem.getInstance().getContext())) {
			BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("当前网络连接不可用");
			view.onHeaderRefreshComplete();
		} else {
			partDownRefresh = true;
			View mView = mainViewPagerAdapter.getView(currentIndex);
			
			String partid = "";
			try {
				partid = partListDTO.getPartList().get(currentIndex).getPartId();
				// The label gets the previous refresh time and then the current time is stored, so
				// the label always shows the last refresh before this one; on any exception partid
				// stays "" and the label is not set.
				String refreshDate =DateUtils.setCommentReplyTime_NoYear(HomeSharedPrefreshUtil.getInstance().getColumnRefreshTime(partid), false);
				HomeSharedPrefreshUtil.getInstance().setColumnRefreshTime(new Date(), partid);
				view.setLastUpdated(refreshDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After queuing the refresh, the part's red-point state, its strip badge and the host
			// activity's has-new flag are cleared.
			RedPointManagement.getInstance().removeState(partid);
			concurrenceExcutor.appendTask(new RefreshNewTask(parentActivity, currentIndex, partListDTO.getPartList(),
					mView, view));
			mPluginScrollView.hasNew(partid, 0);
			((HomePaperActivity) parentActivity).RemovehasNew(defaultPaperId,partid);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// partUpRefresh makes doTaskSuccess keep the adapter and position; a failure while queuing
		// is swallowed.
		partUpRefresh = true;
		try {
			View mView = mainViewPagerAdapter.getView(currentIndex);

			concurrenceExcutor.appendTask(new LoadMoreTask(parentActivity, currentIndex, partListDTO.getPartList(), mView,
					view));
		} catch (Exception e) {

		}
	}

	private void showContentLoadFail() {
		// Shows the no-data panel on the current page and clears the red-point state for the whole
		// paper.
		if (mainViewPagerAdapter != null) {
			View mView = mainViewPagerAdapter.getView(currentIndex);
			if (mView != null) {
				mView.findViewById(R.id.ll_partnodata).setVisibility(View.VISIBLE);
			}
		}
		RedPointManagement.getInstance().removeStateByOne(defaultPaperId);
		if (parentActivity != null)
			((HomePaperActivity) parentActivity).RemovehasNew(defaultPaperId, "");

		// Only when there are no parts at all does the whole-screen panel show; a tap on it hides
		// it and fetches the first page again.
		if(netnotdate != null && (partListDTO == null || partListDTO.getPartList() == null || partListDTO.getPartList().size() == 0)){
			netnotdate.setVisibility(View.VISIBLE);
			netnotdate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showContentLoadSuccess();
					getFirstPage();
				}
			});
		}
	}

	/**
	 * 显示第0页的加载成功状态
	 */
	private void showContentLoadSuccessZear() {
		// Same as showContentLoadSuccess but targets page 0 directly, for the home-tap path, which
		// jumps to page 0 while currentIndex may still name the old page.
		if (mainViewPagerAdapter != null) {
			View mView = mainViewPagerAdapter.getView(0);
			if (mView != null) {
				mView.findViewById(R.id.ll_partnodata).setVisibility(View.GONE);
			}
			if(netnotdate != null){
				netnotdate.setVisibility(View.GONE);
			}
			mainViewPager.setVisibility(View.VISIBLE);
		}else{
			if(netnotdate != null){
				netnotdate.setVisibility(View.GONE);
			}
		}
	}

	private void showContentLoadSuccess() {

		// The pager itself is made visible only when an adapter exists; netnotdate is hidden in
		// both cases.
		if (mainViewPagerAdapter != null) {
			View mView = mainViewPagerAdapter.getView(currentIndex);
			if (mView != null) {
				mView.findViewById(R.id.ll_partnodata).setVisibility(View.GONE);
			}
			if(netnotdate != null){
				netnotdate.setVisibility(View.GONE);
			}
			mainViewPager.setVisibility(View.VISIBLE);
		}else{
			if(netnotdate != null){
				netnotdate.setVisibility(View.GONE);
			}
		}
		
	}
	/**
	 * Footer load-more task: kept ads are merged into new hot items through rearrangeHotsInfo and
	 * results go to the fragment's doTaskSuccess, with no full-screen loading overlay.
	 */
	private class LoadMoreTask extends LoadMoreNewsTask {

		public LoadMoreTask(Context context, int position, List<PartDTO> parts, View view,
				PullToRefreshView refreshView) {
			super(context, position, parts, view, refreshView, SlidiTemType_CardFragment.this.defaultPaperId, 2);
		}

		@Override
		protected void rearrangeHotsNews(PartDTO part, List<HotSpotNewsDTO> newHots) {
			rearrangeHotsInfo(part, newHots);
		}

		@Override
		protected void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts, int position, boolean hasMessage,
				boolean hasChangePart) {
			SlidiTemType_CardFragment.this.doTaskSuccess(preParts, parts, position, hasMessage, hasChangePart);
		}

		@Override
		protected void showLoading() {

		}

		@Override
		protected void hideLoading() {

		}

		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			String failMsg = null;
			// The error text "no_net" gets a network message; any other error gets a generic
			// failure message.
			if("no_net".equalsIgnoreCase(errorMessage)){
				failMsg = "网络连接失败，请检查网络";
			}else{
				failMsg = "获取数据失败";
			}
			Toast.makeText(parentActivity, failMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Captures the page position and view when the panel is shown, so a later tap retries that
	 * page even if currentIndex has moved.
	 */
	private class RefreshData implements View.OnClickListener {
		private int position;
		private View view;

		public RefreshData(int position, View view) {
			super();
			this.position = position;
			this.view = view;
		}

		@Override
		public void onClick(View v) {

			getPartInfo(position, view);
		}

	}

	/**
	 * Header refresh task, queued by onHeaderRefresh and by the home-tap path, sometimes with a
	 * null view and refresh view.
	 */
	private class RefreshNewTask extends RefreshPartTask {
		public RefreshNewTask(Context context, int position, List<PartDTO> parts, View view,
				PullToRefreshView refreshView) {
			super(context, position, parts, view, refreshView, SlidiTemType_CardFragment.this.defaultPaperId, 2);
		}

		@Override
		protected void rearrangeHotsNews(PartDTO part, List<HotSpotNewsDTO> newHots) {
			rearrangeHotsInfo(part, newHots);

		}

		@Override
		protected void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts, int position, boolean hasMessage,
				boolean hasChangePart) {
			setTwoLevelNotFirstIn(parts, position);
			homeClick = false;
			// Non-empty results go to doTaskSuccess; empty ones hide the overlay and, when the
			// part's default news list is empty or parts is null, post HIDELOAD after 50 ms. A
			// null default news list posts nothing.
			if (!isEmptyData) {
				SlidiTemType_CardFragment.this.doTaskSuccess(preParts, parts, position, hasMessage, hasChangePart);
			} else {

				loading_finish(loading);
				if (parts != null) {
					PartDTO part = parts.get(position);
					if (part.getDefaultNews() != null) {
						if (part.getDefaultNews().isEmpty()) {
							handler.sendEmptyMessageDelayed(HIDELOAD, 50);
						}
					}
				} else {
					handler.sendEmptyMessageDelayed(HIDELOAD, 50);
				}

			}
			// The strip is rebuilt and currentIndex clamped in both cases, and the saved position
			// is dropped so it is not applied again.
			initMainAdapterOrListener(parts);
			currentIndexDto = null;
		}

		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			String failMsg = null;
			if("no_net".equalsIgnoreCase(errorMessage)){
				failMsg = "网络连接失败，请检查网络";
			}else{
				failMsg = "获取数据失败";
			}
			Toast.makeText(parentActivity, failMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches the paper's part list from the network, stores it in the database and then builds
	 * the pager from it.
	 */
	private class GetFirstPage extends BaseTask {

		private PartListDTO mPartListDTO;

		@Override
		public void prepareTask(Void... params) {
			super.prepareTask(params);
			loading_ing(loading);
		}

		@Override
		public void doTask() throws JHException {

			try {
				mPartListDTO = HttpRequestUtil.getPartListDTO(defaultPaperId, 2);
				if (mPartListDTO != null) {
					// A paper id that is null, empty or equal to the fixed id constant is replaced
					// with defaultPaperId before storing.
					if (mPartListDTO.getPaperId() == null || mPartListDTO.getPaperId().equalsIgnoreCase("")
							|| mPartListDTO.getPaperId().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
						mPartListDTO.setPaperId(defaultPaperId);
					}

				}
				if (mPartListDTO != null) {
					// 存入一级栏目
					PartListDBHelper.getInstance().insertPartList(mPartListDTO);
					// Only the first part's news is stored: its hot items when hasTurnNews accepts
					// them, otherwise its hot list is replaced by an empty one; its default news
					// is stored either way.
					if (mPartListDTO.getPartList() != null && mPartListDTO.getPartList().size() > 0) {
						PartDTO part = mPartListDTO.getPartList().get(0);

						boolean result = LoadMoreNewsTask.hasTurnNews(part.getHotSpot());
						if (result) {
							PartListDBHelper.getInstance().insertHotNewsIntoPart(part.getHotSpot(), part.getPartId());
						} else {
							part.setHotSpot(new ArrayList<HotSpotNewsDTO>());
						}
						PartListDBHelper.getInstance().insertNewsIntoPart(part.getDefaultNews(), part.getPartId());
					}
					if (mPartListDTO.getModifyTime() != null) {
						HomeSharedPrefreshUtil.getInstance().setLastModifyTime(defaultPaperId,
								mPartListDTO.getModifyTime().getTime());
					}
				}

			} catch (Exception e) {
				// Any failure becomes a JHException, which leads to fail() instead of success().
				throw new JHException();
			}
		}

		protected void finish() {
			loading_finish(loading);
		}

		@Override
		public void fail(String errorMessage) {
			finish();
			initMainAdapter();
			super.fail(errorMessage);
		}

		@Override
		public void success() {
			finish();
			// A null result becomes an empty DTO so that partListDTO is never left null before
			// initMainAdapter runs.
			if (mPartListDTO == null) {
				mPartListDTO = new PartListDTO();
			}
			partListDTO = mPartListDTO;
			needRefresh = true;
			initMainAdapter();
			super.success();
		}

	}

	/**
	 * 定时任务：推进轮播图的当前位置
	 */
	private class ScrollTask extends TimerTask {
		int currentItem = 0;

		public int getCurrentItem() {
			return currentItem;
		}

		public void setCurrentItem(int currentItem) {
			this.currentItem = currentItem;
		}

		@Override
		public void run() {
			synchronized (SlidiTemType_CardFragment.this) {
				if (mainViewPager != null && mainViewPager.getAdapter() != null) {
					View currentView = ((ViewPagerAdapter) mainViewPager.getAdapter()).getView(currentIndex);
					if (currentView != null) {
						ListView listview = (ListView) currentView.findViewById(R.id.home_main_pager_newslistview);
						if (listview.getAdapter() != null && listview.getAdapter().getCount() > 0
								&& listview.getFirstVisiblePosition() == 0
								&& ((HomeCardDataAdapter) listview.getAdapter()).getPager() != null) {
							HomeCardDataAdapter adapter = (HomeCardDataAdapter) listview.getAdapter();
							adapter.setRefreshCurrent(new HomeCardDataAdapter.IRefreshCurrentIndex() {
								@Override
								public void refreshCurrent(int position) {
									setCurrentItem(position);
								}
							});
						}
					}
				}
				currentItem = getCurrentItem();
				currentItem++;
				Message message = handler.obtainMessage();
				message.what = SWITCHIAMGE;
				message.arg1 = currentItem;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * 广告热滚合并
	 * 
	 * @param part
	 * @param newHots
	 */
	protected void rearrangeHotsInfo(PartDTO part, List<HotSpotNewsDTO> newHots) {

		// New hot items that are empty mark the part as holding no carousel ads and stop; an empty
		// old list stops too.
		List<HotSpotNewsDTO> oldHots = part.getHotSpot();
		if (newHots == null || newHots.size() == 0) {
			HomeSharedPrefreshUtil.getInstance().setPartHasTurnADs(part.getPartId(), false);
			return;
		}
		int size = newHots.size();

		if (oldHots == null || oldHots.size() == 0)
			return;

		List<HotSpotNewsDTO> ads = new ArrayList<HotSpotNewsDTO>();
		HotSpotNewsDTO hot1 = null;

		HotSpotNewsDTO hot2 = null;

		// Candidates are the old item at index 1 (when there are two or more) and the last old
		// item (when there are more than two); each is kept only when its news id equals the fixed
		// id constant.
		if (oldHots.size() == 2) {
			hot1 = oldHots.get(1);
		} else if (oldHots.size() > 2) {
			hot1 = oldHots.get(1);
			hot2 = oldHots.get(oldHots.size() - 1);
		}
		if (hot1 != null && "00000000-0000-0000-0000-000000000000".equalsIgnoreCase(hot1.getNewsId())) {
			ads.add(hot1);
		}
		if (hot2 != null && "00000000-0000-0000-0000-000000000000".equalsIgnoreCase(hot2.getNewsId())) {
			ads.add(hot2);
		}

		// One new item gets the kept ones appended; with more, the first kept goes to index 1 and
		// the second to the end. Example: old [A, B*, C, D*] with B and D kept and new [x, y, z]
		// gives [x, B, y, z, D]; new [x] gives [x, B, D].
		if (size == 1 && ads.size() > 0) {
			newHots.addAll(ads);
		} else if (size > 1) {
			if (ads.size() == 1) {
				newHots.add(1, ads.get(0));
			} else if (ads.size() == 2) {
				newHots.add(1, ads.get(0));
				newHots.add(ads.get(1));
			}
		}
	}

	private void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts, int position, boolean hasMessage,
			boolean hasChangePart) {
		int prePosition = position;
		String prePartId = "00000000-0000-0000-0000-000000000000";
		if (preParts != null && position < preParts.size())
			prePartId = preParts.get(position).getPartId();

		// When parts were reordered, the page that was current is found again by id (falling back
		// to 0) and the pager is reset onto it, and the loaded position is remapped by id with -1
		// becoming 0. Example: preParts [A, B, C], current 1, loaded 2; new parts [C, A, B] give
		// currentIndex 2 and prePosition 0.
		if (hasChangePart && currentIndex < preParts.size() && mainViewPagerAdapter != null) {
			String currentPartId = preParts.get(currentIndex).getPartId();
			int currentPosition = LoadMoreNewsTask.getPartIndex(currentPartId, parts);
			if (currentPosition < 0)
				currentPosition = 0;
			mainViewPagerAdapter.setParts(parts);
			this.currentIndex = currentPosition;
			prePosition = LoadMoreNewsTask.getPartIndex(prePartId, parts);
			if ((prePosition == -1) && parts.size() > 0)
				prePosition = 0;
			mainViewPagerAdapter.resetData(mainViewPager, currentPosition);
			mainViewPagerAdapter.notifyDataSetChanged();
			mainViewPager.setCurrentItem(currentIndex);
		}
		// With no parts every section is hidden, the failure panels show and nothing else runs.
		if (parts == null || parts.size() == 0) {

			((HomePaperActivity)parentActivity).initTouchModeFullscreen();
			mPluginScrollView.setVisibility(View.GONE);
			mainViewPager.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			showContentLoadFail();
			return;
		}
		mainViewPager.setVisibility(View.VISIBLE);
		if (parts.size() == 1 && parts.get(0).getPartName().equals("")) {

			linearLayout.setVisibility(View.GONE);
			mPluginScrollView.setVisibility(View.GONE);
		} else {
			linearLayout.setVisibility(View.VISIBLE);
			mPluginScrollView.setVisibility(View.VISIBLE);
		}
		PartDTO part = parts.get(prePosition);
		View partView = mainViewPagerAdapter.getView(prePosition);
		if (partView != null) {
			newsListView = (ListView) partView.findViewById(R.id.home_main_pager_newslistview);
			final PullToRefreshView mPullToRefreshView = (PullToRefreshView) partView
					.findViewById(R.id.home_main_pull_refresh_view);
			final ImageView turnTop = (ImageView) partView.findViewById(R.id.huitop);
			mPullToRefreshView.setTag(newsListView);
			initPullToRefreshTask(mPullToRefreshView);

			// A list that already has an adapter reuses it; otherwise a new one gets the handler,
			// through which ListMake messages can reach this fragment.
			homeDataAdapter = (HomeCardDataAdapter) newsListView.getAdapter();
			if (homeDataAdapter == null) {
				homeDataAdapter = new HomeCardDataAdapter(parentActivity, handler);
			}
			homeDataAdapter.setDataList(part);

			if (partUpRefresh) {
				homeDataAdapter.notifyDataSetChanged();
				partUpRefresh = !partUpRefresh;
			} else {
				newsListView.setAdapter(homeDataAdapter);
			}
			if (homeClick) {
				homeClick = false;
			}

			final LinearLayout ll_partnodata = (LinearLayout) partView.findViewById(R.id.ll_partnodata);

			// A part with neither default news nor hot items shows the no-data panel with a retry
			// tap and returns early, which skips the ad, timer and restore steps below.
			if (part == null
					|| ((part.getDefaultNews() == null || part.getDefaultNews().size() == 0) && (part.getHotSpot() == null || part
							.getHotSpot().size() == 0))) {

				loading_finish(loading);
				ll_partnodata.setVisibility(View.VISIBLE);
				newsListView.setVisibility(View.GONE);
				ll_partnodata.setOnClickListener(new RefreshData(prePosition, partView));
				mPullToRefreshView.setVisibility(View.GONE);
				return;
			} else {
				mPullToRefreshView.setVisibility(View.VISIBLE);
				ll_partnodata.setVisibility(View.GONE);
				newsListView.setVisibility(View.VISIBLE);
			}
			newsListViewSetScrollListener(newsListView, turnTop);

			// Taps go through LimitReadManager, which decides whether the tapped default news item
			// may be read.
			newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

					if (onItemClick) {
						onItemClick = false;
						try {
							ReturnNewsDTO returnNewsDTO = part.getDefaultNews().get(index);
							LimitReadManager manager = new LimitReadManager(parentActivity);
							NewsLimitReadCallbackImpl callback = new NewsLimitReadCallbackImpl(SlidiTemType_CardFragment.this);
							manager.setNewsLimitReadCallback(callback);
							manager.clickToReadNews(returnNewsDTO, part);

							homeDataAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
						onItemClick = true;
					}
				}
			});

		}
		// Ads are not re-merged on the first call, and later only when the loaded page is the
		// current one.
		if (firstLoadAD) {
			firstLoadAD = !firstLoadAD;
		} else {
			if (currentIndex == prePosition) {
				notifyTurnNewsAdapter(part);
			}
		}
		// A load that ends after the user left starts no timer; onResume starts it again.
		if (isResumed()) {
			startTimer();
		}
		// The saved list row is restored only while currentIndexDto is set, the part at the loaded
		// page has the saved part id and the adapter holds more rows than the saved row.
		if (currentIndexDto != null) {
			if (partListDTO != null && partListDTO.getPartList() != null && !partListDTO.getPartList().isEmpty()
					&& partListDTO.getPartList().size() > currentIndexDto.getCurrenIndex()) {
				PartDTO partDTO = partListDTO.getPartList().get(prePosition);
				if (currentIndexDto.getPartDTO() != null
						&& partDTO.getPartId().equals(currentIndexDto.getPartDTO().getPartId())) {
					if (homeDataAdapter.getCount() > currentIndexDto.getCurrenPostion()) {
						Message msg = new Message();
						msg.what = ListMake;
						msg.obj = newsListView;
						msg.arg1 = currentIndexDto.getCurrenPostion();
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * Message code for restoring a saved list row; the handler reads it only when a message
	 * arrives, after construction has set it.
	 */
	private int ListMake = 1680;

	@Override
	public void onDestroy() {
		// Resets shared carousel-ad state, so the next screen starts ad placement at order index
		// 0.
		HomeSharedPrefreshUtil.getInstance().resetTurnAD();
		ADsArrangementManager.getInstance().setAdOrderIndex(0);
		super.onDestroy();
	}
	/**
	 * 改变FullScreen值
	 */
	private void changeScrollStateChanged() {
		// Reaching page 0 drops the saved position; with uiStyle "0" the host's full-screen touch
		// mode is on only for page 0.
		if(currentIndex == 0){
			currentIndexDto = null;
		}
		if(TextUtils.equals("0", uiStyle)){
			
			if(currentIndex == 0){
				((HomePaperActivity)parentActivity).setTouchModeFullscreen(true);
			}else{
				((HomePaperActivity)parentActivity).setTouchModeFullscreen(false);
			}
		}
	}
	@Override
	public void doTaskonPageScrollStateChanged(int state) {
	}
	@Override
	public PartCurrentIndexDto getCurrentPart() {
		// Returns a snapshot of the current index, its part and the list's first visible row, or
		// null when there are no parts; the row is left unset when the page view does not exist.
		PartCurrentIndexDto partCurrentIndexDto = null;
		if (currentIndex >= 0 && partListDTO != null && partListDTO.getPartList() != null
				&& !partListDTO.getPartList().isEmpty() ) {
			partCurrentIndexDto = new PartCurrentIndexDto();
			partCurrentIndexDto.setCurrenIndex(currentIndex);
			partCurrentIndexDto.setPartDTO(partListDTO.getPartList().get(currentIndex));
			View currentView = mainViewPagerAdapter.getView(currentIndex);
			if (currentView != null) {
				ListView listView = (ListView) currentView.findViewById(R.id.home_main_pager_newslistview);
				partCurrentIndexDto.setCurrenPostion(listView.getFirstVisiblePosition());
			}
		}
		return partCurrentIndexDto;
	}

	@Override
	public void onKeyUp(int keyCode, KeyEvent event) {
		// With uiStyle "0" the menu key toggles the bottom menu between visible and gone.
		if (keyCode == KeyEvent.KEYCODE_MENU && menuView != null && TextUtils.equals("0", uiStyle)) {
			if (menuView.getVisibility() == View.VISIBLE) {
				menuView.setVisibility(View.GONE);
			} else {
				menuView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void initHomeClick() {
		// Installs the bottom-menu click handler; items are matched by id, mostly requiring
		// moreentry "0", and unmatched items go to the default handler.
		MenuBinder.getInstance(parentActivity).setHandler(new DefaultMenuClickHandler() {

			@Override
			public boolean click(Context context, JHMenuItem item) {
				((NewsApplication) parentActivity.getApplication()).showHome();
				if (item.getId().trim().equalsIgnoreCase("sign")) {
					// 签到
					String url = HttpUtil.getSignUrl();
					// Signing in requires login: a logged-out user is sent to the login screen and
					// true is returned, while a logged-in user opens the sign page with account,
					// user, session, org and app ids appended.
					if (!ILoginService.getIntance().isUserLogin()) {
						context.startActivity(new Intent(context, LoginActivity.class));
						return true;
					} else {
						String account = "account=" + ILoginService.getIntance().getAccount() + "&";
						String userId = "userId=" + ILoginService.getIntance().getLoginUserId() + "&";
						String sessionId = "sessionId=" + ContextDTO.getCurrentSessionId() + "&";
						String changeOrg = "changeOrg="
								+ AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId") + "&";
						String appId = "appId=" + AppSystem.getInstance().getAppId();

						url += account + userId + sessionId + changeOrg + appId;
						JHMenuItem newItem = new JHMenuItem();
						// The item's name is replaced by the name a fresh JHMenuItem holds before
						// the page is opened.
						item.setName(newItem.getName());
						item.setURL(url);
						gotoInnerWebview(item, context);
					}
				} else if (item.getId().startsWith("custom") || item.getId().startsWith("localservice")) {
					gotoInnerWebview(item, context);
				} else if (item.getId().equals("home") && item.getMoreentry().equals("0")) {
					((HomePaperActivity)parentActivity).toggle();
					// After toggling the side menu, waits 600 ms and then acts only when no home
					// refresh is running and the loading overlay is not showing.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if(!homeClick && (loading == null || loading.getVisibility() != View.VISIBLE)){
								// With no parts the first page is fetched again; with no adapter
								// or an empty one nothing happens.
								if (partListDTO ==null|| partListDTO.getPartList()==null||partListDTO.getPartList().size()<=0) {
									showContentLoadSuccess();
									getFirstPage();
									return;
								}
								if (mainViewPagerAdapter==null) {
									return;
								}
								int viewPagerCount =	mainViewPagerAdapter.getCount();
								if (viewPagerCount <= 0) {
									return;
								}
								boolean sRefresh =	mPluginScrollView.hasNew(0);
								
								homeClick = true;
								// On page 0 the page is refreshed in place. On another page the
								// pager jumps to 0, and the refresh here is skipped when the strip
								// already marks page 0 as new, since the page selection callback
								// refreshes such a page.
								if(currentIndex == 0 ){
									showContentLoadSuccess();
									View mView = mainViewPagerAdapter.getView(0);
									
									if (mView != null) {
										PullToRefreshView refreshView = (PullToRefreshView) mView
												.findViewById(R.id.home_main_pull_refresh_view);
										refreshView.headerRefreshing();
									}else{
										
										// When page 0 has no view yet, the refresh task is queued
										// directly with no view and no refresh view.
										concurrenceExcutor.appendTask(new RefreshNewTask(parentActivity, 0, partListDTO.getPartList(),
												mView, null));
									}
									
								}else{
									mainViewPager.setCurrentItem(0);
									mPluginScrollView.scrollToFirst();
									showContentLoadSuccessZear();
									if(!sRefresh){
										View mView = mainViewPagerAdapter.getView(0);
										if (mView != null) {
											PullToRefreshView refreshView = (PullToRefreshView) mView
													.findViewById(R.id.home_main_pull_refresh_view);
											refreshView.headerRefreshing();
										}else{
											
											concurrenceExcutor.appendTask(new RefreshNewTask(parentActivity, 0, partListDTO.getPartList(),
													mView, null));
										}
									}
								}
							}
							
						}

					}, 600);

				} else if (item.getId().equals("contribute") && item.getMoreentry().equals("0")) {
					// 投稿
					 if (ILoginService.getIntance().isUserLogin()) {
					 CusTomTable cusTomTable = new CusTomTable();
					 SharedPreferences contributeSp = AppSystem.getInstance().getContext().getSharedPreferences("publishcontent", Context.MODE_PRIVATE);
					 // A missing owner id falls back to the fixed id constant in the contribution
					 // URL.
					 String orgId = contributeSp.getString("ownerid", "00000000-0000-0000-0000-000000000000");
					 String appId = AppSystem.getInstance().getAppId();
					
					 cusTomTable.setHrefUrl(AddressConfig.getInstance().getAddress(
					 "NewsAddress")
					 + "MApp/FromApp?orgId="
					 + orgId
					 + "&paperId="
					 + appId
					 + "&userId="
					 + ContextDTO.getCurrentUserId()
					 + "&sessionId="
					 + ContextDTO.getCurrentSessionId() + "&fm=1");
					
					 cusTomTable.setName("投稿");
					 UploadChromeClient.startHtmlActivity(parentActivity,
					 cusTomTable);
					 } else {
					 startActivity(new Intent(parentActivity,
					 LoginActivity.class));
					 }

				} else if (item.getId().equals("free") && item.getMoreentry().equals("0")) {
					// 每日免费
					String url;
					// The item's own URL is preferred; otherwise a default address is built from
					// the configured CREATEAddress.
					if (!TextUtils.isEmpty(item.getURL())) {
						url = item.getURL();
					} else {
						url = AddressConfig.getInstance().getAddress("CREATEAddress")
								+ "Phone/app-business.html?spreadFlag=1&spreadId=NWQ4YTQ4MzMtN2YyMS00NGI2LTljMjMtZjE5ZGY2ODgzY2I2";
					}
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);

				} else if (item.getId().equals("quality") && item.getMoreentry().equals("0")) {
					// 优质推荐
					if(NormalWebComponentReflection.hasNormalWeb()){
						CusTomTable cusTomTable = new CusTomTable();
						cusTomTable.setHrefUrl(BusinessUtil.getAdsWallUrl());
						cusTomTable.setName(item.getName());
						NormalWebComponentReflection.executeStartHtmlActivity(parentActivity, cusTomTable);
					}else{
						BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("没有集成相关组件");
					}

				} else  if (item.getId().equals("luck") && item.getMoreentry().equals("0")) {
					// 好运来
					if(GoldReflection.hasGold()){
						if (ILoginService.getIntance().isUserLogin()) {

							String hrefUrl = AddressConfig.getInstance().getAddress("GameAddress") + "lottInfo/list";
							String webName = "好运来";
							String code = "LotteryInfo";
							// The web activity class is looked up through reflection; without it a
							// toast reports the missing component.
							Class c = GoldReflection.BaseWebContentActivityClass();
							 if (c!=null) {
								Intent intent = new Intent(parentActivity, GoldReflection.BaseWebContentActivityClass());
								String url = hrefUrl + "?appId=" + AppSystem.getInstance().getAppId();
								
								if (code != null && code.equalsIgnoreCase("LotteryInfo")) {
									url += "&sessionId=" + ContextDTO.getCurrentSessionId()
											+ "&deviceId=" + ((TelephonyManager) parentActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
									intent.putExtra("from", "fromLottery");
								}
								intent.putExtra("url", url);
								intent.putExtra("name", webName);
								intent.putExtra("code", code);
								parentActivity.startActivity(intent);
							} else {
								BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("没有集成好运来组件");
							}
						} else {
							startActivity(new Intent(parentActivity, LoginActivity.class));
						}
					}else{
						BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("没有集成相关组件");
					}

				} else {
					super.click(context, item);
				}

				// Every handled branch ends here with false; only the logged-out sign-in branch
				// returns true.
				return false;

			}

			@Override
			public void gotoBrowers(JHMenuItem item, Context context) {
				// For ids starting with "trade" the URL gets type, user (empty when logged out)
				// and source parameters, and is opened in-app only when relationId is non-empty;
				// other ids use the default handling.
				if (item.getId().startsWith("trade")){
					String relationId = (String) item.getCustomValues().get("relationId");
					String url = item.getURL();
					if (ILoginService.getIntance().isUserLogin()) {
						url += "&type=tuwen&user=" + ContextDTO.getUserId() + "&SrcType=35" + "&SrcTagId=" + AppSystem.getInstance().getAppId();
					} else {
						url = url + "&type=tuwen&user=&SrcType=35" + "&SrcTagId=" + AppSystem.getInstance().getAppId();
					}
					item.setURL(url);
					if (relationId != null && relationId.length() > 0) {
						gotoInnerWebview(item, context);
					}
				}
				else{super.gotoBrowers(item, context);}
			}

			// Opens the item's URL, relation id and name through the web component when it is
			// present, and otherwise shows a toast.
			private void gotoInnerWebview(JHMenuItem item, Context context) {
						
				if(NormalWebComponentReflection.hasNormalWeb()){
					CusTomTable cusTomTable = new CusTomTable();
					cusTomTable.setHrefUrl(item.getURL());
					cusTomTable.setRelationId((String) item.getCustomValues().get("relationId"));
					cusTomTable.setName(item.getName());
					NormalWebComponentReflection.executeStartHtmlActivity(context, cusTomTable);
				}else{
					BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("没有集成相关组件");
				}
			}
		});

	}
	private void resetListeners() {
		((NewsApplication)parentActivity.getApplication()).setDotImpl(new RecommentsDotImpl() {
			@Override
			public void receivedRecomments() {
				parentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (btnMore != null)
							btnMore.setVisiblePoint(View.VISIBLE);
					}
				});
			}
		});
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
		// Only for uiStyle "0": syncs the home selection and the gold, contact, square and more
		// dots from their sources on each resume.
		if(TextUtils.equals("0", uiStyle)){

			menuView.notifyPress("home");
			notifyGoldStatus(gold);
			boolean hasNotReadMsg = ContactReflection.hasNewMessageInNews(ContextDTO.getCurrentUserId());
			if (hasNotReadMsg) {
				if (contact != null)
					contact.setVisiblePoint(View.VISIBLE);
			} else {
				if (contact != null)
					contact.setVisiblePoint(View.GONE);
			}
			boolean squareHasMessage = SquareReflction.hasSquareMessage(parentActivity);
			if (squareHasMessage) {
				if (square != null)
					square.setVisiblePoint(View.VISIBLE);
			} else {
				if (square != null)
					square.setVisiblePoint(View.INVISIBLE);
			}
			boolean hasRecommend = CustomShared.getIntance(AppSystem.getInstance().getContext()).getBoolean(
					"recommentsreddot" + ContextDTO.getCurrentUserId());
			if (hasRecommend) {
				if (btnMore != null)
					btnMore.setVisiblePoint(View.VISIBLE);
			} else {
				if (btnMore != null)
					btnMore.setVisiblePoint(View.GONE);
			}
		}
	}

	@Override
	public void setMenuIconDot(final int num) {
		// Posted to the UI thread because callers may run elsewhere; a count of 0 or less hides
		// the top dot, and the home count is set either way.
		parentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (num <= 0){
					hasMessage.setVisibility(View.INVISIBLE);
				} else {
					hasMessage.setVisibility(View.VISIBLE);
				}
				home.setNoReadCount(num);
			}
		});
	}
}
