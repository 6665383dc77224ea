/*
 * Shows one newspaper's columns as pages of a ViewPager under a scrolling tab strip; each page
 * holds a pull-to-refresh news list whose top row is a rotating headline pager. initData reads the
 * column list from PartListDBHelper or fetches it with GetFirstPage, and initMainAdapter then
 * binds the pager and registers this fragment as the page loader. Page loads, header refreshes and
 * footer paging all run as tasks on concurrenceExcutor and end in the private doTaskSuccess, which
 * binds the list, arranges stream ads and restarts the rotation timer. A java.util.Timer runs
 * ScrollTask, which posts SWITCHIAMGE messages to handler; handler turns the headline pager on its
 * own thread and reports ad views. partListDTO, currentIndex, the auto-refresh maps and tempList
 * are shared by all of these paths, and onResume/onPause start and stop the timer and the global
 * dot callbacks.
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

import com.DependencyManage.AdvertisementReflection;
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
import com.jh.common.hardware.HardwareInfo;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.upload.UpLoadService;
import com.jh.common.utils.DateUtils;
import com.jh.common.utils.ElementJudgeUtil;
import com.jh.exception.JHException;
import com.jh.menu.DefaultMenuClickHandler;
import com.jh.menu.JHMenuItem;
import com.jh.menu.MenuBinder;
import com.jh.menu.rebuild.HomeButtonView;
import com.jh.net.JHHttpClient;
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
import com.jh.news.v4.HomeDataAdapter;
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
import com.jh.news.v4.TurnViewPager;
import com.jh.news.v4.TurnViewPagerAdapter;
import com.jh.news.v4.ads.ADsArrangementManager;
import com.jh.news.v4.ads.ITurnADsLoad;
import com.jh.news.v4.ads.LoadADsTask;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页滑动效果页面. <br/>
 * 
 */
public class SlidiTemType_ListFragment extends BaseFragment implements
		ViewPagerAdapter.ILoadProNextPartInfo, MainViewPagerLisener.IDoTaskOnPageSelected,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Bottom menu buttons taken from NewsMainMenuView in initViewById; apart from home, any of
	 * them may be null when the menu lacks that entry, so every dot update checks first.
	 */
	private HomeButtonView home,square,contact,btnMore;
	private HomeButtonView gold;
	/**
	 * Request code for opening a news item; onActivityResult with this code and RESULT_OK passes
	 * the result to notifyListData, which removes the returned item from the current list.
	 */
	public static final int REQUEST_CODE_GO_TO_NEWS_CONTENT = 5000;
	/**
	 * loading is the full-screen spinner container shared by every page; netnotdate is the "no
	 * data" panel shown when the column list is empty, and clicking it fetches the column list
	 * again.
	 */
	private LinearLayout loading, netnotdate;
	private TextView defaultpapertitle;
	private ImageView hasMessage;
	private RelativeLayout slidmenuLayout;
	private Button activity_news_content_return;
	private ImageView slidmenubut;
	private PluginScrollViewNew mPluginScrollView;
	// ListView计数
	private final int listViewCount = 0;
	private Animation loadAnimation;
	/**
	 * Message code whose only effect in handler is to reset isExit to false.
	 */
	public static final int EXITAPPLICATION = 1000;
	public static final int COLUMNGONE = 10;
	/**
	 * Message code sent by QueryOnlineNumberTask; the count travels in the Bundle under the key
	 * "usercount" and handler shows it in online_userscount.
	 */
	public static final int USERS_COUNT = 101;
	
	/**
	 * Per-part flag, keyed by part id, that insertAd passes to
	 * ADsArrangementManager.setStreamBannerAd. Loads set it to true before they start; insertAd
	 * sets it back to false afterwards, unless isAutoRefreshState holds true for that part, in
	 * which case only the state entry is removed.
	 */
	private Map<String, Boolean> isAutoRefresh = new HashMap<String, Boolean>();
	private Map<String, Boolean> isAutoRefreshState = new HashMap<String, Boolean>();
	/**
	 * Keys of the form "partId_row" for ad rows already reported while visible. browseAdRunnable
	 * drops the keys of rows that scrolled out, so a row is reported again when it comes back.
	 * doTaskOnPageSelected clears the list.
	 */
	private List<String> tempList = new ArrayList<String>();

	private LinearLayout linearLayout;
	private ChildViewPager turnViewPage;
	private ViewPagerAdapter turnViewPagerAdapter;
	/**
	 * Created in onCreate; getFirstPage, loadPartInfo, the refresh listeners and initGoldNewItem
	 * all queue tasks on it, so none of them may run before onCreate.
	 */
	private ConcurrenceExcutor concurrenceExcutor;
	/**
	 * Makes the full-screen spinner appear only for the first load of page 0.
	 */
	private boolean firstIn = true;
	private MainViewPagerLisener turnViewPagerListener;
	private NewsMainMenuView menuView;

	private TextView online_userscount;
	

	private Activity parentActivity;
	/**
	 * Column list of the current paper. Load tasks write their refreshed part back into it by
	 * position, and handler, browseAdRunnable and getCurrentPart index it with currentIndex.
	 */
	private PartListDTO partListDTO;
	public static boolean hasShowHeyDialog = false;
	private ListView newsListView;
	/**
	 * Index of the selected column page. doTaskOnPageSelected sets it, doTaskSuccess moves it when
	 * the column set changes, and initMainAdapterOrListener keeps it within 0..size-1.
	 */
	private int currentIndex = 0;
	HomeDataAdapter homeDataAdapter;

	/**
	 * Built in every constructor. A Handler made with no Looper argument binds to the looper of
	 * the thread that constructs the fragment, so ScrollTask's messages are handled on that thread
	 * and not on the Timer thread.
	 */
	private Handler handler;
	private String userId;
	/**
	 * Keys of the form "adId_userId" mapped to true once the ad-submit success callback set in
	 * initAdvertise has reported that ad; handler skips a headline ad whose key is already true.
	 */
	private Map<String, Boolean> advertiseMap;
	private List<AdsSubmitRequestDTO> adsSubmitInfos;

	private String defaultPaperId;
	private PartCurrentIndexDto currentIndexDto;
	private String strTitle;

	/**
	 * When set by onFooterRefresh, doTaskSuccess notifies the existing adapter instead of calling
	 * setAdapter, so the list keeps its scroll position; doTaskSuccess flips it back afterwards.
	 */
	private boolean partUpRefresh = false;//栏目上拉刷新
	private boolean isExit = false;
	/**
	 * Message code from ScrollTask; arg1 carries the running headline counter, and handler takes
	 * it modulo the headline count.
	 */
	private static final int SWITCHIAMGE = 1005;
	/**
	 * The timer fires every 5000 ms, and the first run comes startTime (1000 ms) after the timer
	 * is scheduled.
	 */
	private int delay = 5000; // 间隔时间
	private int startTime = 1000;
	/**
	 * Guard that stops a second item click from being handled while the first one is still
	 * running.
	 */
	private boolean onItemClick = true;
	/**
	 * Set when the column list comes from the database or from a fresh server fetch; the first
	 * successful load of the current page then starts one header refresh and clears the flag.
	 */
	private boolean needRefresh = false;
	/**
	 * The first successful ad-element check queries ads for all parts; every later check instead
	 * merges turn ads into the headline list.
	 */
	private boolean firstLoadAD =true;
	private int hasNoRead;
	boolean IsContributor;
	/**
	 * Set when the home menu item starts a refresh, so repeated taps during the 600 ms delay do
	 * nothing more; RefreshNewTask and doTaskSuccess clear it.
	 */
	private boolean homeClick = false;

	/**
	 * Timer that runs ScrollTask. resumeTimer replaces it with a new one each time, because a
	 * cancelled Timer throws IllegalStateException if asked to schedule again.
	 */
	private Timer scheduledExecutorService;

	protected HashMap<String, Boolean> beforLoadHashMap;
	/**
	 * Value of "layoutType" read from assets/appId.xml in onCreate. "0" selects the layout with
	 * the side menu, the bottom menu and its dots; any other value shows a back button and hides
	 * the menu.
	 */
	private String uiStyle;
	
	/**
	 * Constructor used when the system recreates the fragment. It only builds handler and the map;
	 * onCreate then restores the column from the fragment arguments.
	 */
	public SlidiTemType_ListFragment() {
		handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	// USERS_COUNT shows the online count, SWITCHIAMGE turns the headline pager, and
            	// EXITAPPLICATION resets isExit.
            	if (msg.what == USERS_COUNT) {
            		Bundle data = msg.getData();
            		int usercount = data.getInt("usercount");
            		online_userscount.setVisibility(View.VISIBLE);
					online_userscount.setText(getString(R.string.online_num)
								+ usercount);
            	}else if(msg.what == SWITCHIAMGE){
            		// Each guard returns quietly when the column pager, the page view, the list,
            		// its adapter or the headline pager is not ready yet, so ticks that arrive
            		// before data loads do nothing.
            		if (turnViewPage == null
							|| turnViewPage.getAdapter() == null) {
						return;
					}
					View currentView = ((ViewPagerAdapter) turnViewPage
							.getAdapter()).getView(currentIndex);
					if (null == currentView) {
						return;
					}
					ListView listview = (ListView) currentView
							.findViewById(R.id.home_main_pager_newslistview);
					if (null == listview.getAdapter()
							|| listview.getAdapter().getCount() <= 0) {
						return;
					}
					// Rotation happens only while the list sits at its top row, where the headline
					// pager is on screen.
					if (listview.getFirstVisiblePosition() != 0) {
						return;
					}
					if (null == listview.getAdapter()
							|| null == ((HomeDataAdapter) listview
									.getAdapter()).getPager()) {
						return;
					}
					
					TurnViewPager pagerView = ((HomeDataAdapter) listview
							.getAdapter()).getPager();
					if (null == pagerView || null == pagerView.getAdapter()
							|| pagerView.getAdapter().getCount() <= 0) {
						return;
					} else {
						try {
							// arg1 grows by one on every tick, and the modulo wraps it around; for
							// example, 4 headlines and arg1 6 select item 2.
							int currentItem = msg.arg1;
							pagerView
									.setCurrentItem(currentItem
											% pagerView.getAdapter().getCount());
							
							// The same wrapped index picks the matching hot-spot entry of the
							// current part; the size check skips the report when the pager shows
							// more items than the hot list holds.
							PartDTO part = partListDTO.getPartList().get(currentIndex);
                			List<HotSpotNewsDTO> hots = part.getHotSpot();
                			int size = currentItem
											% pagerView.getAdapter().getCount();
                			if(hots!=null&&hots.size()>0&&size<hots.size()){
	                			HotSpotNewsDTO hot = part.getHotSpot().get(
											currentItem
													% pagerView.getAdapter().getCount());
	                			String newsId = hot.getNewsId();
	                			// A hot item whose news id equals the fixed id constant carries an
	                			// AdvertiseResponseDTO; it is reported as browsed unless
	                			// advertiseMap already marks that ad for the current user.
	                			if(newsId!=null&&newsId.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")){
	                				userId = ContextDTO.getUserId();
	                				Boolean pand = advertiseMap.get(hot.getADId()+"_"+userId);
	                				if(pand==null || !pand){
	                					AdvertiseResponseDTO advertiseBean = hot.getAdvertiseDTO();
	                					AdvertisementReflection.executeGetInstanceAndBrowseAdvertise(parentActivity,advertiseBean, 1);
	                				}
									
								}
                			}

						} catch (Exception e) {
							// Any exception inside a tick is printed and swallowed, so one bad
							// tick does not stop later rotation.
							e.printStackTrace();
						}
					}
            	}else if(msg.what == EXITAPPLICATION){
            		isExit = false;
            	}
            }
        };
        beforLoadHashMap = new HashMap<>();
	}

	/**
	 * 创建一个新的实例.
	 * 
	 */
	public SlidiTemType_ListFragment(String parentId,
			final PartCurrentIndexDto currentIndexDto, final String strTitle,final int hasNoRead) {
		// Same handler as the no-argument constructor. The column id becomes both the parent id
		// and defaultPaperId, which keys PartListDBHelper and every load task.
		super();
		handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	if (msg.what == USERS_COUNT) {
            		Bundle data = msg.getData();
            		int usercount = data.getInt("usercount");
            		online_userscount.setVisibility(View.VISIBLE);
					online_userscount.setText(getString(R.string.online_num)
								+ usercount);
            	}else if(msg.what == SWITCHIAMGE){
            		if (turnViewPage == null
							|| turnViewPage.getAdapter() == null) {
						return;
					}
					View currentView = ((ViewPagerAdapter) turnViewPage
							.getAdapter()).getView(currentIndex);
					if (null == currentView) {
						return;
					}
					ListView listview = (ListView) currentView
							.findViewById(R.id.home_main_pager_newslistview);
					if (null == listview.getAdapter()
							|| listview.getAdapter().getCount() <= 0) {
						return;
					}
					if (listview.getFirstVisiblePosition() != 0) {
						return;
					}
					if (null == listview.getAdapter()
							|| null == ((HomeDataAdapter) listview
									.getAdapter()).getPager()) {
						return;
					}
					
					TurnViewPager pagerView = ((HomeDataAdapter) listview
							.getAdapter()).getPager();
					if (null == pagerView || null == pagerView.getAdapter()
							|| pagerView.getAdapter().getCount() <= 0) {
						return;
					} else {
						try {
							int currentItem = msg.arg1;
							pagerView
									.setCurrentItem(currentItem
											% pagerView.getAdapter().getCount());
							
							PartDTO part = partListDTO.getPartList().get(currentIndex);
                			List<HotSpotNewsDTO> hots = part.getHotSpot();
                			int size = currentItem
											% pagerView.getAdapter().getCount();
                			if(hots!=null&&hots.size()>0&&size<hots.size()){
	                			HotSpotNewsDTO hot = part.getHotSpot().get(
											currentItem
													% pagerView.getAdapter().getCount());
	                			String newsId = hot.getNewsId();
	                			if(newsId!=null&&newsId.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")){
	                				userId = ContextDTO.getUserId();
	                				Boolean pand = advertiseMap.get(hot.getADId()+"_"+userId);
	                				if(pand==null || !pand){
	                					AdvertiseResponseDTO advertiseBean = hot.getAdvertiseDTO();
	                					AdvertisementReflection.executeGetInstanceAndBrowseAdvertise(parentActivity,advertiseBean, 1);
	                				}
									
								}
                			}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
            	}else if(msg.what == EXITAPPLICATION){
            		isExit = false;
            	}
            }
        };
        beforLoadHashMap = new HashMap<>();
		setParentId(parentId);
		this.currentIndexDto = currentIndexDto;
		this.strTitle = strTitle;
		this.defaultPaperId = parentId;
		// getActivity() is null before the fragment is attached, which is why onCreate fills
		// parentActivity again when it is still null.
		parentActivity = getActivity();
		this.hasNoRead = hasNoRead;
		setColumn(parentId, strTitle, hasNoRead, false);
	}
	
	/**
	 * Same as the previous constructor, but also keeps IsContributor, which is passed to setColumn
	 * and later to partContributor in initView.
	 */
	public SlidiTemType_ListFragment(String parentId,
			final PartCurrentIndexDto currentIndexDto, final String strTitle,final int hasNoRead,boolean IsContributor) {
		super();
		handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	if (msg.what == USERS_COUNT) {
            		Bundle data = msg.getData();
            		int usercount = data.getInt("usercount");
            		online_userscount.setVisibility(View.VISIBLE);
					online_userscount.setText(getString(R.string.online_num)
								+ usercount);
            	}else if(msg.what == SWITCHIAMGE){
            		if (turnViewPage == null
							|| turnViewPage.getAdapter() == null) {
						return;
					}
					View currentView = ((ViewPagerAdapter) turnViewPage
							.getAdapter()).getView(currentIndex);
					if (null == currentView) {
						return;
					}
					ListView listview = (ListView) currentView
							.findViewById(R.id.home_main_pager_newslistview);
					if (null == listview.getAdapter()
							|| listview.getAdapter().getCount() <= 0) {
						return;
					}
					if (listview.getFirstVisiblePosition() != 0) {
						return;
					}
					if (null == listview.getAdapter()
							|| null == ((HomeDataAdapter) listview
									.getAdapter()).getPager()) {
						return;
					}
					
					TurnViewPager pagerView = ((HomeDataAdapter) listview
							.getAdapter()).getPager();
					if (null == pagerView || null == pagerView.getAdapter()
							|| pagerView.getAdapter().getCount() <= 0) {
						return;
					} else {
						try {
							int currentItem = msg.arg1;
							pagerView
									.setCurrentItem(currentItem
											% pagerView.getAdapter().getCount());
							
							PartDTO part = partListDTO.getPartList().get(currentIndex);
                			List<HotSpotNewsDTO> hots = part.getHotSpot();
                			int size = currentItem
											% pagerView.getAdapter().getCount();
                			if(hots!=null&&hots.size()>0&&size<hots.size()){
	                			HotSpotNewsDTO hot = part.getHotSpot().get(
											currentItem
													% pagerView.getAdapter().getCount());
	                			String newsId = hot.getNewsId();
	                			if(newsId!=null&&newsId.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")){
	                				userId = ContextDTO.getUserId();
	                				Boolean pand = advertiseMap.get(hot.getADId()+"_"+userId);
	                				if(pand==null || !pand){
	                					AdvertiseResponseDTO advertiseBean = hot.getAdvertiseDTO();
	                					AdvertisementReflection.executeGetInstanceAndBrowseAdvertise(parentActivity,advertiseBean, 1);
	                				}
									
								}
                			}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
            	}else if(msg.what == EXITAPPLICATION){
            		isExit = false;
            	}
            }
        };
        beforLoadHashMap = new HashMap<>();
		setParentId(parentId);
		this.currentIndexDto = currentIndexDto;
		this.strTitle = strTitle;
		this.defaultPaperId = parentId;
		parentActivity = getActivity();
		this.hasNoRead = hasNoRead;
		this.IsContributor = IsContributor;
		setColumn(parentId, strTitle, hasNoRead, IsContributor);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		((NewsApplication) AppSystem.getInstance().getContext()).setfaceTheme(null);
		super.onCreate(savedInstanceState);
		// The constructors run before attachment, so the activity reference can only be taken
		// reliably from here on.
		if(parentActivity==null)
			parentActivity = getActivity();
		Bundle column = getArguments();
		// Made again by the system: the column is the one its arguments keep.
		if (defaultPaperId == null && column != null) {
			defaultPaperId = column.getString("parentId");
			setParentId(defaultPaperId);
			strTitle = column.getString("title");
			hasNoRead = column.getInt("hasNoRead");
			IsContributor = column.getBoolean("isContributor");
		}
		
		// Created here because onCreateView, which runs after onCreate, may already call initData
		// and queue GetFirstPage on it.
		concurrenceExcutor = new ConcurrenceExcutor(3);
		((NewsApplication) AppSystem.getInstance().getContext()).showHome();
		// When neither the "not always" nor the "only on wifi" image setting is set (both 0), the
		// "always load pictures" setting is forced to 1.
		if (UserSettingHelper.getLoadImageType_noAlways(parentActivity) == 0
				&& UserSettingHelper.getLoadImageType_onlywifi(parentActivity) == 0) {
			UserSettingHelper.setLoadPicWhenReadNews_always(parentActivity, 1);
		}
		
		// advertiseMap must exist before the first SWITCHIAMGE message, because handler reads it
		// without a null check.
		initAdvertise();
		// The success and failure callbacks do the same thing: reload the column data through
		// initData and tell HomePaperActivity that loading has finished.
		NewsApplication.getInstance().setNewsAddResult(new IAddResult() {

			@Override
			public void success(Object object) {
				if(parentActivity!=null){
					initData();
					((HomePaperActivity)parentActivity).loadFinish();
				}
			}

			@Override
			public void fail(Object object) {
				if(parentActivity!=null){
					initData();
					((HomePaperActivity)parentActivity).loadFinish();
				}
			}
		});
		// Read here, before onCreateView, because initViewById and the menu handling branch on it.
		uiStyle = AppSystem.getInstance().readXMLFromAssets("appId.xml",
				"layoutType");
	}
	
	
	/**
	 * 首页金币初始化
	 * */
	void initGoldNewItem() {
		// Shows the gold dot when the returned list is non-empty and hides it otherwise; it does
		// nothing while the gold button is null.
		IGetNoUserEarnCallBack iGetNoUserEarnCallBack = new IGetNoUserEarnCallBack() {
			@Override
			public void doTaskWithData(List<String> data) {
				if (gold != null) {
					if (data != null && data.size() > 0) {
						gold.setVisiblePoint(View.VISIBLE);
					}else{
						gold.setVisiblePoint(View.GONE);
					}

				}
			}

		};
		if(parentActivity!=null){			
			// The task is created through GoldReflection; when it comes back null, nothing is
			// queued and the gold state is left as it was.
			BaseTask task = GoldReflection.newInstanceGetNoUserEarnTask(parentActivity, iGetNoUserEarnCallBack);
			if(task!=null){
				concurrenceExcutor.addTask(task);
				// State 1 records, for the logged-in user, that the query has been started;
				// notifyGoldStatus then reads the list directly instead of queuing it again.
				GoldNewsUtil.setUserGoldNewsState(ILoginService.getIntance().getLoginUserId(), 1);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_news_type_list, null);
		initView(view);
		loading = (LinearLayout)view.findViewById(R.id.InLoading_ll);
		// Startup writes progress flags to the "startinitactivity" preferences. When the
		// first-level task has finished and either failed, or succeeded and the second-level task
		// has also finished (with or without success), data is loaded now. Otherwise only the
		// spinner is shown, and initData can later come through the IAddResult callback registered
		// in onCreate.
		SharedPreferences appTagSp = parentActivity.getSharedPreferences(
				"startinitactivity", Context.MODE_PRIVATE);
		boolean isNeedGetPartDate = appTagSp.getBoolean("finish_firstParts", false);
		if(isNeedGetPartDate){
			boolean isFirstPartsSuccess = appTagSp.getBoolean("isFirstPartsSuccess", false);
			if(isFirstPartsSuccess){
				System.out.println("--一级栏目任务获取数据成功");
				boolean isFinishSecondParts = appTagSp.getBoolean("finish_secondParts", false);
				if(isFinishSecondParts){
					System.out.println("--二级栏目任务结束");
					boolean isSecondPartsSuccess = appTagSp.getBoolean("isSecondPartsSuccess",false);
					if(isSecondPartsSuccess){
						System.out.println("--二级栏目任务获取数据成功");
						initData();
					}else{
						System.out.println("--二级栏目任务获取数据失败");
						initData();
					}
				}else{
					System.out.println("--二级栏目任务没结束");
					loading_ing(loading);
				}
			}else{
				System.out.println("--二级栏目获取失败");
				initData();
			}
		}else{
			System.out.println("--一级栏目任务没结束");
			loading_ing(loading);
		}
		return view;
	}
	
	/**
	 * Starts the spin animation on the view's custom_content_loading_image child and shows the
	 * view; it does nothing before parentActivity is known.
	 */
	public void loading_ing(View view) {
		if(parentActivity!=null){
			loadAnimation = AnimationUtils.loadAnimation(parentActivity, R.anim.loading_anim);
			View image = view.findViewById(R.id.custom_content_loading_image);
			image.startAnimation(loadAnimation);
			view.setVisibility(View.VISIBLE);
		}
	}
	
	public void loading_finish(View view) {
		// Only hides the view; the animation started by loading_ing is not cleared.
		view.setVisibility(View.GONE);
	}

	
	// 初始化广告
		void initAdvertise() {
			// A new map is made on each call. The callback marks "adId_userId" true on a
			// successful submission, logs failures, and ignores loadAdsSuccessOO.
			advertiseMap = new HashMap<String, Boolean>();
			AdsSubmitResultCallBackManager.getInstance().setCurrentActivity(
					new IAdsSubmitCallBack() {

						@Override
						public void loadAdsSuccess(String ADId) {
							userId = ContextDTO.getUserId();
							advertiseMap.put(ADId+"_"+userId, true);
						}

						@Override
						public void loadAdsFailed(String errMsg) { 
							LogUtil.println("errMsg:" + errMsg);
						}

						@Override
						public void loadAdsSuccessOO(AdsSubmitRequestDTO dto) {
							
						}
					});
		}
	
	private void initView(View view){
		// quitFullScreen uses parentActivity's window, so the activity must already be attached.
		// initViewById must run before setTitle, which writes into defaultpapertitle.
		quitFullScreen();
		
		if(LoadingHelper.getUserPreferences(parentActivity)==4){
			LoadingHelper.setUserPreferences(parentActivity, 5);
		}
		initViewById(view);
		setTitle();
		partContributor(IsContributor, defaultPaperId, 
				view.findViewById(R.id.contributor));
	}
	
	/**
	 * 通知有最新数据
	 */
	@Override
	public void hasNews(String partId) {
		// Marks the column's tab with its unread count from RedPointManagement and shows the menu
		// dot; any exception, for example views that are not bound yet, is printed and ignored.
		try{
			mPluginScrollView.hasNew(partId, RedPointManagement.getInstance().getNoReadByLevelTwo(partId));
			hasMessage.setVisibility(View.VISIBLE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void initData(){
		// The common entry point for (re)loading: it uses the cached column list when there is one
		// and otherwise fetches from the server.
		getData(getDefaultPaperId());
	}

	/**
	 * 跳转到设置页面
	 * 
	 */
	protected void startSetting() {
		Intent intent = new Intent(parentActivity, SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * 初始化MainViewPager适配器
	 * 
	 */
	private void initMainAdapter() {
		// Reads partListDTO, which getData or GetFirstPage.success has just set. The adapter is
		// created once and reused, and only its parts are replaced on later calls.
		List<PartDTO> parts = partListDTO.getPartList();
		if (turnViewPagerAdapter == null) {
					
			turnViewPagerAdapter = new HomeViewPagerAdapter(parts,parentActivity);
		}
		turnViewPagerAdapter.setParts(parts);
		// An empty column list hides the tab strip and shows the failure views instead of binding
		// any pages.
		if(parts==null||parts.size()==0){
			mPluginScrollView.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			showContentLoadFail();
            return;
        }
		mPluginScrollView.setVisibility(View.VISIBLE);
		linearLayout.setVisibility(View.VISIBLE);
		showContentLoadSuccess();
		turnViewPagerAdapter.setViewId(R.layout.home_main_pager);
		// Registers this fragment as the ILoadProNextPartInfo whose loadPart starts loading a
		// page's news.
		turnViewPagerAdapter.setLoadInfo(this);
		turnViewPage.setAdapter(turnViewPagerAdapter);
		
		// A saved position is restored only when the part at the saved index still has the same
		// id. For example, saved index 2 for part A while the list now has part B at 2 leaves
		// currentIndex unchanged.
		if(currentIndexDto!=null&&partListDTO.getPartList().size()>currentIndexDto.getCurrenIndex()){
			PartDTO partDTO = partListDTO.getPartList().get(currentIndexDto.getCurrenIndex());
			if(currentIndexDto.getPartDTO()!=null && partDTO.getPartId().equals(currentIndexDto.getPartDTO().getPartId())){
				currentIndex = currentIndexDto.getCurrenIndex();
			}
		}
		
		// Builds the tab titles. Every part that already carries default news is marked in
		// HomeSharedPrefreshUtil as not loaded from the server; getDefaultNews() must not be null
		// here.
		List<ReturnPartDTO> dtos = new ArrayList<ReturnPartDTO>();
		for (PartDTO partDTO : parts) {
			ReturnPartDTO dto = new ReturnPartDTO();
			dto.setPartName(partDTO.getPartName());
			dto.setPartId(partDTO.getPartId());
			dtos.add(dto);
			boolean isHomeFirstLoad = partDTO.getDefaultNews().size()>0?true:false;
			if(isHomeFirstLoad){
				HomeSharedPrefreshUtil.getInstance().setLoadFromServer(partDTO.getPartId(), false);
			}
		}
		
		mPluginScrollView.setTestList(dtos);
		mPluginScrollView.setViewPager(turnViewPage);
		
			// A single untitled part hides the tab strip, because it has nothing to switch
			// between.
			if(partListDTO.getPartList().size()==1){
				PartDTO dto = partListDTO.getPartList().get(0);
				if(dto.getPartName().equals("")){
					mPluginScrollView.setVisibility(View.GONE);
					linearLayout.setVisibility(View.GONE);
				}else{
					linearLayout.setVisibility(View.VISIBLE);
					mPluginScrollView.setVisibility(View.VISIBLE);
				}
			}else{
				linearLayout.setVisibility(View.VISIBLE);
				mPluginScrollView.setVisibility(View.VISIBLE);
			}
			// For any page but the first, the tab is selected and the activity's fullscreen touch
			// mode is switched off; page 0 is handled by changeScrollStateChanged.
			if (currentIndex > 0) {
				mPluginScrollView.buttonSelected(currentIndex);
				if(parentActivity!=null){
					((HomePaperActivity)parentActivity).setTouchModeFullscreen(false);
				}
			}
		if (turnViewPagerListener == null) {
			turnViewPagerListener = new MainViewPagerLisener();
		}
		turnViewPagerListener.setDoTask(this); 
		turnViewPage.setOnPageChangeListener(turnViewPagerListener);
		// The listener is attached before setCurrentItem, so the initial selection reaches
		// doTaskOnPageSelected.
		turnViewPage.setCurrentItem(currentIndex);
	}

	// 更换头条新闻滚动器内数据
	private void notifyTurnNewsAdapter(PartDTO part,
			int position) {
		// Falls back to the part at position when none is given. The turn ads from
		// ADsArrangementManager are merged into the hot list only if the part has hot news and is
		// either not yet marked as having turn ads or holds no real ad id.
		List<AdvertiseResponseDTO> ads = ADsArrangementManager.getInstance().getPartTurnADs();
		if (part == null && partListDTO != null
				&& partListDTO.getPartList() != null
				&& partListDTO.getPartList().size() > position) {
			part = partListDTO.getPartList().get(position);
		}
		
		if (part != null) {
			List<HotSpotNewsDTO> hots =  part.getHotSpot();
			boolean isHasHots = hasHotsNews(part);
			if(isHasHots){
				boolean isPartHasTurnADs = HomeSharedPrefreshUtil.getInstance().getPartHasTurnADs(part.getPartId());
				if(!isPartHasTurnADs||!hasADs(part)){					
					ADsArrangementManager.getInstance().setHotNews(ads, hots, part);
					
					// If the page view, its list or its adapter is not ready, the method returns;
					// the merged hot list stays in the part and shows up the next time the page is
					// bound.
					if(turnViewPage==null||turnViewPage.getAdapter()==null){
            			return;
            		}
					View currentView = ((ViewPagerAdapter)turnViewPage.getAdapter()).getView(position);
					if(null==currentView){
						return;
					}
					ListView listview = (ListView) currentView
						.findViewById(R.id.home_main_pager_newslistview);
					if(null==listview.getAdapter()||listview.getAdapter().getCount()<=0){
						return;
					}
					// The headline pager gets the merged hot list directly, and the list adapter
					// gets the whole part so that its rows match.
					if(null!=((HomeDataAdapter)listview.getAdapter()).getPager()){
						TurnViewPagerAdapter adapter = (TurnViewPagerAdapter)((HomeDataAdapter)listview
								.getAdapter()).getPager().getAdapter();
						adapter.setParts(hots);
						adapter.notifyDataSetChanged();
					} 
					((HomeDataAdapter)listview.getAdapter()).setDataList(part);
				}
				
			}
		}
	}
	
	/**
	 * False for a null or empty hot-spot list, true otherwise.
	 */
	public boolean hasHotsNews(PartDTO part) {
		boolean bool = true;
		if(part.getHotSpot()==null){
			bool = false;
		}else if(part.getHotSpot().size()==0){
			bool = false;
		}
		return bool;
	}
	
	public boolean hasADs(PartDTO part){
		// True as soon as one hot item has a non-null ad id different from the fixed id constant.
		// The hot list must not be null; notifyTurnNewsAdapter only calls this after hasHotsNews.
		List<HotSpotNewsDTO> hots = part.getHotSpot();
		for (HotSpotNewsDTO hotSpotNewsDTO : hots) {
			String adId = hotSpotNewsDTO.getADId();
			if(adId!=null&&!"00000000-0000-0000-0000-000000000000".equalsIgnoreCase(adId)){
				return true;
			}
		}
		
		return false;
	}


	/**
	 * Runs on the Timer thread every delay ms. currentItem is this task's own counter, so each new
	 * ScrollTask from resumeTimer starts at 0 and its first message shows item 1.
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
			// Locks on the fragment, the same monitor used by the synchronized cancelTimer and
			// resumeTimer, so a tick never interleaves with replacing the Timer.
			synchronized (SlidiTemType_ListFragment.this) {
				if (turnViewPage != null && turnViewPage.getAdapter() != null) {
					View currentView = ((ViewPagerAdapter) turnViewPage
							.getAdapter()).getView(currentIndex);
					if (null != currentView) {
						ListView listview = (ListView) currentView
								.findViewById(R.id.home_main_pager_newslistview);
						if (null != listview.getAdapter()
								&& listview.getAdapter().getCount() > 0
								&& listview.getFirstVisiblePosition() == 0
								&& null != listview.getAdapter()
								&& null != ((HomeDataAdapter) listview.getAdapter())
								.getPager()) {
							HomeDataAdapter adapter = (HomeDataAdapter) listview
									.getAdapter();
							// Lets the list adapter report the headline the user swiped to; the
							// next tick then continues from that position instead of jumping back.
							adapter.setRefreshCurrent(new HomeDataAdapter.IRefreshCurrentIndex() {

								@Override
								public void refreshCurrent(int position) {
									setCurrentItem(position);
								}
							});
							
						}
					}
				}
				// The counter is increased and sent even when the checks above failed; handler
				// repeats them on its own thread and does the modulo there.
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
	 * 取消任务调度 以及清除掉正在执行的任务
	 */
	private synchronized void cancelTimer() {
		// Cancels the Timer and purges its queue; the field is null until the first startTimer
		// call.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.cancel();
			scheduledExecutorService.purge();
		}
	}

	/**
	 * 恢复任务调度
	 */
	private synchronized void resumeTimer() {
		// An existing Timer is cancelled first, so two timers never rotate the pager at once. A
		// fresh Timer is then needed because a cancelled one cannot schedule again.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.cancel();
			scheduledExecutorService.purge();
		}
		scheduledExecutorService = new Timer();
		scheduledExecutorService.schedule(new ScrollTask(), startTime, delay);
	}
		
	/**
	 * 初始化MainViewPager适配器或者其监听器
	 * @param parts 首页部分数据
	 */
	public void initMainAdapterOrListener(List<PartDTO> parts) {
		// Rebuilds the tab titles from a copy of parts and keeps currentIndex within 0..size-1,
		// using 0 for an empty list; for example, 3 parts with currentIndex 5 gives 2.
		List<PartDTO> newParts = new ArrayList<PartDTO>();
		newParts.clear();
		newParts.addAll(parts);
		List<ReturnPartDTO> dtos = new ArrayList<ReturnPartDTO>();
		for (PartDTO mPart : newParts) {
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
			currentIndex = dtos.size()-1;
			if(currentIndex < 0)
				currentIndex = 0;
		}
		mPluginScrollView.buttonSelected(currentIndex);
	}

	private void newsListViewSetScrollListener(final ListView newsListView,
			final ImageView turnTop) {
		// The turn-top button jumps the list back to row 0, where the headline pager and the
		// rotation live.
		turnTop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				newsListView.setSelection(0);
			}
		});
		newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 停止滑动时上报可见区域的广告浏览
				if(scrollState==SCROLL_STATE_IDLE){
					handler.post(new browseAdRunnable((ListView) view));
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The Configure flags are static and shared across the app. While no header
				// refresh is active, scrolling past the first row sends COLUMNGONE once and clears
				// hotSpotVisible until it is set again.
				if(!Configure.isHeaderRefreshBoolean){
					if(firstVisibleItem>0){
						if(Configure.hotSpotVisible){
							handler.sendEmptyMessage(COLUMNGONE);
							Configure.hotSpotVisible = false;
						}
					}
				}
				// The first scroll past row 0 while isQieHuan is false resets the header-refresh
				// and hot-spot flags and sets isQieHuan. The turn-top button shows whenever the
				// first visible row is greater than 0.
				if(firstVisibleItem>0){
					if(!Configure.isQieHuan){
						Configure.isHeaderRefreshBoolean = false;
						Configure.hotSpotVisible = true;
						Configure.isQieHuan = true;
					}
					turnTop.setVisibility(View.VISIBLE);
				}else{
					turnTop.setVisibility(View.GONE);
				}
			}

		});

	}

	private void initPullToRefreshTask( PullToRefreshView mPullToRefreshView) {
		// Both pull directions call back into this fragment. This runs on every bind, because a
		// page can get a new view each time.
		mPullToRefreshView
				.setOnFooterRefreshListener(this);
		mPullToRefreshView
				.setOnHeaderRefreshListener(this);
	}

	private String getDefaultPaperId() {
		return defaultPaperId;
	}

	/**
	 * 
	 * getData:(异步请求数据). <br/>
	 * 
	 */
	private void getData(String defaultPaperId) {
        // A cached but non-empty list sets needRefresh, so the first page load after showing it
        // also starts a network refresh.
        partListDTO = PartListDBHelper.getInstance().getPartListDTO(defaultPaperId);
        if (partListDTO == null || partListDTO.getPartList() == null
                || partListDTO.getPartList().size() == 0) {// 从服务器获取分页分栏数据
            getFirstPage();
        } else {// 展示分页分栏数据
            needRefresh = true;
            initMainAdapter();
        }
	}

	/**
	 * 
	 * moreThanADay:(判断距上次时间是否超过指定天数). <br/>
	 * 
	 * @param last_into_app
	 *            上次的时间
	 * @param days
	 *            天数
	 * @return
	 */
	private boolean moreThanADay(long last_into_app, int days) {
		// Whole days are counted by integer division and must strictly exceed days; for example,
		// 1.9 days with days = 1 gives interval 1 and returns false.
		long currentTime = System.currentTimeMillis();
		long interval = (currentTime - last_into_app) / 24 / 60 / 60 / 1000;
		if (interval > days) {
			return true;
		}
		return false;
	}

	private void setTitle() {
		// With no title passed in, the app's default newspaper name is shown.
		if (!TextUtils.isEmpty(strTitle)) {
			defaultpapertitle.setText(strTitle);
		} else {
			defaultpapertitle
					.setText(NewsApplication.getDefaultNewspaperName());
		}
	}

	private void initViewById(View view) {
		slidmenuLayout = (RelativeLayout) view.findViewById(R.id.slidmenuLayout);
		activity_news_content_return = (Button) view.findViewById(R.id.activity_news_content_return);
		hasMessage = (ImageView) view.findViewById(R.id.has_message);
		defaultpapertitle = (TextView) view.findViewById(R.id.defaultpapertitle);
		online_userscount = (TextView) view.findViewById(R.id.online_userscount);
		mPluginScrollView = (PluginScrollViewNew) view.findViewById(R.id.horizontalScrollView);
		linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
		netnotdate = (LinearLayout) view.findViewById(R.id.netnotdate);
		turnViewPage = (ChildViewPager) view.findViewById(R.id.mainViewPager);
		menuView = (NewsMainMenuView) view.findViewById(R.id.home_show_menu_new);
		slidmenubut = (ImageView) view.findViewById(R.id.slidmenubut);//菜单按键
		// The home button is always marked selected here, and buttons that exist get their dot
		// style prepared before any dot is shown.
		home = menuView.getHome();
		home.setSelected(true);
		gold = menuView.getGold();
		if(gold != null){
			gold.setYellowPoint();
		}
		
		square = menuView.getSquare();
		if(square != null){
			square.setYellowPoint();
		}
		
		contact = menuView.getRevelations();
		if(contact != null){
			contact.setYellowPoint();
		}
		
		btnMore = menuView.getMore();
		
		// Menu dots and the contact reminder callback exist only in the menu layout (uiStyle "0").
		// Callbacks may arrive off the main thread, so they go through runOnUiThread. A
		// visibleOrGone of View.VISIBLE shows the dot.
		if(TextUtils.equals("0", uiStyle)){
			setMenuIconDot(hasNoRead);
			IContactRemindCallback callback = new IContactRemindCallback() {
				
				@Override
				public void hasNewMessage(final int visibleOrGone) {
					if(parentActivity != null){
						parentActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(contact != null){
									if(visibleOrGone == View.VISIBLE){
										contact.setVisiblePoint(View.VISIBLE);								
									}else{
										contact.setVisiblePoint(View.GONE);	
									}
									
								}
							}
						});
					}
				}
			};
			// Registers the callback through ContactReflection, which is how contact reminders
			// reach this fragment.
			ContactReflection.setIContactRemindCallback(callback);
		}
		
		
		// In the layout without the menu, the back button finishes HomePaperActivity; slidmenubut
		// toggles the side menu in the menu layout.
		activity_news_content_return
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(parentActivity!=null){
							((HomePaperActivity)parentActivity).finishActivity();
						}
					}
				});
		slidmenubut = (ImageView) view.findViewById(R.id.slidmenubut);
		slidmenubut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(parentActivity!=null){
					((HomePaperActivity)parentActivity).toggle();
				}
			}
		});
		// Clicking the empty panel fetches the column list again; showContentLoadFail later
		// replaces this listener with one that also hides the failure views.
		netnotdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFirstPage();
			}
		});
		
		// "0" shows the side-menu header and installs the menu click handler; any other style
		// shows the back button and hides the bottom menu.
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

	private void getFirstPage() {
		// Queues GetFirstPage, which shows the spinner, fetches and stores the column list, and
		// then rebinds the pager.
		concurrenceExcutor.appendTask(new GetFirstPage());
	}
	
	@Override
	public void onResume() {
		// The timer starts on every resume and onPause cancels it; resetData and resetListeners
		// refresh the menu dots and reinstall the global callbacks that onPause clears.
		super.onResume();
		startTimer();
		resetData();
		resetListeners();
	}

	@Override
	public void onPause() {
		// The timer is cancelled and the global message and dot callbacks are cleared, so nothing
		// updates this fragment's views while it is paused.
		cancelTimer();
		super.onPause();
		AppEnvironment.messageCallback = null;
		((NewsApplication)parentActivity.getApplication()).setDotImpl(null);
	}
	
	private void notifyGoldStatus(HomeButtonView gold){
		if(gold!=null){
			// With state 1, the unearned list is read directly to set the dot. Otherwise the dot
			// is hidden and the asynchronous query is started, which sets state 1 once it is
			// queued.
			if(GoldNewsUtil.getUserGoldNewsState(ILoginService.getIntance().getLoginUserId()) == 1){
				List<?> list = GoldReflection.executeGetNoUserEarns(parentActivity);
				if(list.size()>0){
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
		if (requestCode == REQUEST_CODE_GO_TO_NEWS_CONTENT) {
			if (resultCode == Activity.RESULT_OK) {
				notifyListData(data);
			}
		}

	}

	/**
	 * Removes the returned newsID only if the item at newsPosition has that same id. If the list
	 * then has no items, or a single item that is itself a List, the empty-column view is shown.
	 */
	private void notifyListData(Intent data) {
		if (turnViewPage == null
				|| turnViewPage.getAdapter() == null) {
			return;
		}
		View currentView = ((ViewPagerAdapter) turnViewPage.getAdapter())
				.getView(currentIndex);
		if (null == currentView) {
			return;
		}
		ListView listview = (ListView) currentView
				.findViewById(R.id.home_main_pager_newslistview);
		if (data != null && data.getExtras() != null) {
			String newsId = data.getStringExtra("newsID");
			int newsPosition = data.getExtras().getInt("newsPosition");

			if (newsId == null) {
				return;
			}
			List<ReturnNewsDTO> dtos = ((HomeDataAdapter) listview
					.getAdapter()).getList();
			if (dtos != null) {				
				ReturnNewsDTO dto = dtos.get(newsPosition);
				if (dto.getNewsId().equalsIgnoreCase(newsId)) {
					dtos.remove(newsPosition);
				}
			}
		}
		if (listview.getAdapter() != null) {
			int count = listview.getAdapter().getCount();
			if (count == 0) {
				refreshListNullNews(currentView, listview);
			} else if (count == 1) {
				Object object = listview.getAdapter().getItem(0);
				if (object instanceof List<?>) {
					refreshListNullNews(currentView, listview);
				}
			}

			((BaseAdapter) listview.getAdapter())
					.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the page's no-data panel and hides the list and its pull view. The retry listener
	 * captures currentIndex as it is at this moment.
	 */
	protected void refreshListNullNews(View currentView, ListView listview) {
		LinearLayout ll_partnodata = (LinearLayout) currentView
				.findViewById(R.id.ll_partnodata);
		ll_partnodata.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		
		PullToRefreshView mPullToRefreshView  = (PullToRefreshView) currentView
				.findViewById(R.id.home_main_pull_refresh_view);//刷新界面 隐藏掉
		if(mPullToRefreshView != null){
			mPullToRefreshView.setVisibility(View.GONE);
		}
		ll_partnodata
				.setOnClickListener(new RefreshDataClickListener(currentIndex,currentView));
	}

	/**
	 * 定时器开始
	 * 
	 */
	private void startTimer() {
		// Needs turnViewPage from onCreateView; the real work is done by resumeTimer.
		turnViewPage.getChildAt(currentIndex);
		resumeTimer();
	}
	/**
	 * 设置为全屏
	 * 
	 */
	protected void setFullScreen() {
		// Sets FLAG_FULLSCREEN on the host activity's window.
		parentActivity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 退出全屏
	 * 
	 */
	protected void quitFullScreen() {
		// Clears FLAG_FULLSCREEN through the window attributes and also clears
		// FLAG_LAYOUT_NO_LIMITS, so the layout respects the status bar again.
		final WindowManager.LayoutParams attrs = parentActivity.getWindow()
				.getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		parentActivity.getWindow().setAttributes(attrs);
		parentActivity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	@Override
	public void loadPart(int position, View view) {
		// Ends any pull animation left over on a reused page view, hides the list and spins the
		// page loader before loadPartInfo queues the load; exceptions, such as a view without
		// vpItemLoadingImg, are printed.
		try {
			PullToRefreshView pullView = (PullToRefreshView) view
					.findViewById(R.id.home_main_pull_refresh_view); 
			if (pullView != null) {
				pullView.onFooterRefreshComplete();
				pullView.onHeaderRefreshComplete();
			}
			ListView listView = (ListView) view
					.findViewById(R.id.home_main_pager_newslistview);
			if (listView != null) {
				listView.setVisibility(ListView.INVISIBLE);
			}
			view.findViewById(R.id.vpItemLoadingImg).startAnimation(
					AnimationUtils.loadAnimation(AppSystem.getInstance().getContext(), R.anim.loading_anim));

			loadPartInfo(position, view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取栏目信息
	 * 
	 * @param view
	 *            当前页视图
	 * @param position
	 *            当前滑动页
	 */
	private void loadPartInfo(int position, View view) {
		
		//保存信息
		view.setTag(currentIndex);
		// The page view carries currentIndex as its plain tag and the shared spinner under the
		// InLoading_ll key, for the load task to use.
		view.setTag(R.id.InLoading_ll, loading);
		if(position == 0 && firstIn){
			loading_ing(loading);
			firstIn = false;
		}
		// The part is marked as auto-refreshed before the task runs, so that insertAd sees the
		// flag when the result is bound.
		isAutoRefresh.put(partListDTO.getPartList().get(position).getPartId(), true);
		RefreshPartTask task = new RefreshPartTask(parentActivity,
				position, partListDTO.getPartList(),
				view,null,defaultPaperId) {
			// Remembers whether a network fetch was chosen, because doTaskSuccess below decides on
			// a follow-up refresh from it.
			boolean getNetData = false;

			@Override
			protected boolean getNetData() {
				// Returns true, meaning fetch from the network, only when both the in-memory part
				// and its database copy lack news. When the database copy has news, it replaces
				// the part at the same index in both parts and tempParts, and no fetch happens.
				String partId = part.getPartId();
				boolean result;
				
				if (!LoadMoreNewsTask.partHasNews(part)) {
					PartDTO tempPart = PartListDBHelper.getInstance().getPartDTO(partId);
					if (!LoadMoreNewsTask.partHasNews(tempPart)) {
						result = true;
					} else {
						// 本地有数据，替换当前栏目
						int index = getPartIndex(partId, parts);
						parts.remove(index);
						tempParts.remove(index);
						parts.add(index, tempPart);
						tempParts.add(index, tempPart);
						result = false;
					}
				}else {
					result = false;
				}
				getNetData = result;
				return result;
			}
			
			@Override
			protected void showLoading() {
				super.showLoading();
			}
			
			@Override
			protected void hideLoading() {
				super.hideLoading();
			}

			@Override
			protected void doTaskSuccess(List<PartDTO> preParts,
					List<PartDTO> parts, int position, boolean hasMessage,boolean hasChangePart) {
				// The loaded part is written back into partListDTO, and the fragment's shared
				// binder is then run with hasMessage false.
				if(parts!=null&&parts.size()>0){
					isAutoRefresh.put(parts.get(this.position).getPartId(), true);
					partListDTO.getPartList().set(this.position, parts.get(this.position));
				}
				SlidiTemType_ListFragment.this.doTaskSuccess(partListDTO.getPartList(),
						partListDTO.getPartList(), this.position, false,hasChangePart);		
				// When the loaded page is the visible one, the ad rows now on screen are reported.
				if(currentIndex==this.position){
					ViewPagerAdapter tempAdapter = (ViewPagerAdapter)turnViewPage.getAdapter();
	        		if(tempAdapter!=null){        		
	        			View curView = tempAdapter.getView(currentIndex);
	        			if(curView!=null){
	        				 newsListView = (ListView)curView.findViewById(R.id.home_main_pager_newslistview);
	        				 handler.post(new browseAdRunnable(newsListView));
	        			}
	        		}
				}
				// When the data came from memory or the database, or the page is 0, and
				// needRefresh is still set for the visible page, one header refresh is started to
				// get fresh news, and needRefresh is then cleared.
				if ((!getNetData || position == 0) && turnViewPagerAdapter != null) {
					View mView = turnViewPagerAdapter.getView(position);
					if (mView != null && needRefresh && position == currentIndex) {
						PullToRefreshView refreshView = (PullToRefreshView) mView
								.findViewById(R.id.home_main_pull_refresh_view);
						initPullToRefreshTask(refreshView);
						isAutoRefresh.put(parts.get(this.position).getPartId(), true);
						refreshView.headerRefreshing();
						needRefresh = false;
					}
				}
			}
		};
		concurrenceExcutor.appendTask(task);
	}

	@Override
	public void doTaskOnPageSelected(int position) {
		// Selects the tab, reports the visible ad rows of the new page, and starts a header
		// refresh when its tab is flagged as new. tempList is cleared before the posted runnable
		// runs, so the new page's ad rows are all reported.
		currentIndex = position;
		ViewPagerAdapter tempAdapter = (ViewPagerAdapter) turnViewPage
				.getAdapter();
		mPluginScrollView.buttonSelected(position);
		View view = tempAdapter.getView(currentIndex);
		if (view != null) {
			newsListView = (ListView) view.findViewById(R.id.home_main_pager_newslistview);
			
			handler.post(new browseAdRunnable(newsListView));
			
			boolean hasNew = mPluginScrollView.hasNew(position);
			if (hasNew) {
				PullToRefreshView pullView = 
						(PullToRefreshView) view.findViewById(R.id.home_main_pull_refresh_view);
				initPullToRefreshTask(pullView);
				pullView.headerRefreshing();
			}
		}
		if(parentActivity!=null){
			changeScrollStateChanged();
		}
		tempList.clear();
	}

	// 退出
	@Override
	public void fragmentExit() {
		// Clearing currentIndexDto stops later binds from restoring the old scroll position; exit
		// only asks for confirmation while uploads are pending.
		super.fragmentExit();

		currentIndexDto = null;
		exit();
	}

	// 退出
	private void exit() {
		// With pending uploads, "sure" dismisses the dialog and cancels all of them, and "cancel"
		// only dismisses it and resets isExit. With no uploads, nothing happens.
		if (UpLoadService.getInstance().getTaskSize() > 0) {
			final NewsDialog uploadDialog = new NewsDialog(parentActivity,
					getString(R.string.close_should_interupt_), true);
			uploadDialog.setLeftMsg(getString(R.string.sure));
			uploadDialog.setRightMsg(getString(R.string.cancel));
			uploadDialog
					.setLeftButtonOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							uploadDialog.dismiss();
							UpLoadService.getInstance().cancelAll();
						}
					});
			uploadDialog
					.setRightButtonOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							uploadDialog.dismiss();
							isExit = false;
						}
					});
			uploadDialog.show();
		}
	}

	// 下拉加载新的栏目刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Without a network the pull animation is ended at once, so the header never stays in the
		// refreshing state.
		if(!NetworkUtils.isNetworkAvailable(AppSystem.getInstance().getContext())){
			BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("当前网络连接不可用");
			view.onHeaderRefreshComplete();
			return;
		}
		View mView = turnViewPagerAdapter.getView(currentIndex);
		String partid = "";
		// The label shows the previous refresh time and then stores now for the next pull; on any
		// exception partid stays "" and the refresh still runs.
		try {
			partid = partListDTO.getPartList().get(currentIndex).getPartId();
			String refreshDate = DateUtils.setCommentReplyTime_NoYear(HomeSharedPrefreshUtil.getInstance().getColumnRefreshTime(partid),false);			
			HomeSharedPrefreshUtil.getInstance().setColumnRefreshTime(new Date(), partid);
			view.setLastUpdated(refreshDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clears the column's red-point state, queues RefreshNewTask, and resets the tab's new
		// count both here and in HomePaperActivity.
		RedPointManagement.getInstance().removeState(partid);
		concurrenceExcutor.appendTask(new RefreshNewTask(parentActivity,
				currentIndex, partListDTO.getPartList(), mView, view));

		mPluginScrollView.hasNew(partid, 0);
		if(parentActivity!=null){
			((HomePaperActivity) parentActivity).RemovehasNew(defaultPaperId,partid);
		}
	}
	//上拉加载
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The flag makes doTaskSuccess notify the existing adapter instead of replacing it. Any
		// exception, such as the adapter not existing yet, is silently dropped.
		partUpRefresh = true;
		try{
			View mView = turnViewPagerAdapter.getView(currentIndex);
			concurrenceExcutor.appendTask(new LoadMoreTask(parentActivity,
					currentIndex, partListDTO.getPartList(), mView, view));
		}catch(Exception e){
			
		}
	}

	// 加载更多异步请求
	private class LoadMoreTask extends LoadMoreNewsTask {

		/**
		 * Footer paging task: hot lists are rearranged through rearrangeHotsInfo, the loading
		 * hooks are empty so no page spinner appears, and success ends in the fragment's
		 * doTaskSuccess.
		 */
		public LoadMoreTask(Context context, int position,
				List<PartDTO> parts, View view,
				PullToRefreshView mPullToRefreshView) {
			super(context, position, parts, view, mPullToRefreshView,SlidiTemType_ListFragment.this.defaultPaperId);
		}

		@Override
		protected void rearrangeHotsNews(PartDTO part,
				List<HotSpotNewsDTO> newHots) {
			rearrangeHotsInfo(part, newHots);			
		}

		@Override
		protected void doTaskSuccess(List<PartDTO> preParts,
				List<PartDTO> parts, int position, boolean hasMessage,boolean hasChangePart) {
			super.doTaskSuccess(preParts, parts, position, hasMessage,hasChangePart);
			isAutoRefresh.put(parts.get(this.position).getPartId(), true);
			SlidiTemType_ListFragment.this.doTaskSuccess(preParts, parts, position, hasMessage,hasChangePart);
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
			String failMsg ;
			if ("no_net".equalsIgnoreCase(errorMessage)) {
				failMsg = "网络连接失败，请检查网络";
			} else {
				failMsg = "获取数据失败";
			}
			Toast.makeText(parentActivity, failMsg, Toast.LENGTH_SHORT).show();
		}
	}

	// 刷新请求
	private class RefreshNewTask extends RefreshPartTask {
		/**
		 * Header-refresh task: success writes the part back into partListDTO, clears homeClick and
		 * currentIndexDto (so a saved scroll position is restored at most once), and then binds
		 * through doTaskSuccess.
		 */
		public RefreshNewTask(Context context, int position,
				List<PartDTO> parts, View view,
				PullToRefreshView mPullToRefreshView) {
			super(context, position, parts, view, mPullToRefreshView,SlidiTemType_ListFragment.this.defaultPaperId);
		}

		@Override
		protected void rearrangeHotsNews(PartDTO part,
				List<HotSpotNewsDTO> newHots) {
			rearrangeHotsInfo(part, newHots);
		}

		@Override
		protected void doTaskSuccess(List<PartDTO> preParts,
				List<PartDTO> parts, int position, boolean hasMessage,boolean hasChangePart) {
			if(parts!=null&&parts.size()>0){
				//将新的部分分栏数据信息保存到总数据中去
				partListDTO.getPartList().set(position, parts.get(position));				
			}
			setTwoLevelNotFirstIn(parts, position);
			 homeClick = false;
			SlidiTemType_ListFragment.this.doTaskSuccess(preParts, parts, position, hasMessage,hasChangePart);
			currentIndexDto = null;
		}

		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			String failMsg ;
			if ("no_net".equalsIgnoreCase(errorMessage)) {
				failMsg = "网络连接失败，请检查网络";
			} else {
				failMsg = "获取数据失败";
			}
			Toast.makeText(parentActivity, failMsg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Shared binder for every load result. prePosition starts as the loaded page's index, and
	 * prePartId falls back to the fixed id constant when preParts is too short.
	 */
	private void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts,
			final int position, boolean hasMessage,boolean hasChangePart){
		int prePosition =position;
		String prePartId = "00000000-0000-0000-0000-000000000000";
		if(preParts!=null&&position<preParts.size()){
			prePartId=preParts.get(position).getPartId();
		}
		// When the column set changed, the part at currentIndex and the loaded part are looked up
		// again by id in the new list, with -1 becoming 0. For example, preParts [A,B,C] with
		// currentIndex 1 and new parts [C,B] give currentIndex 1, and a loaded A gives prePosition
		// 0.
		if(hasChangePart&&currentIndex<preParts.size()&&turnViewPagerAdapter!=null){
			 String currentPartId = preParts.get(currentIndex).getPartId();
			 int currentPosition = LoadMoreNewsTask.getPartIndex(currentPartId,parts);
			 if(currentPosition<0){
				 currentPosition=0;
			 }
			 turnViewPagerAdapter.setParts(parts);
			 currentIndex = currentPosition;
			 prePosition = LoadMoreNewsTask.getPartIndex(prePartId, parts);
			 if(prePosition==-1&&parts.size()>0){
				prePosition = 0; 
			 }
			turnViewPagerAdapter.resetData(turnViewPage,currentPosition);
			turnViewPagerAdapter.notifyDataSetChanged();
	        turnViewPage.setCurrentItem(currentIndex);
		}
		
		// An empty result hides the pager and the tab strip and shows the failure views.
		if (parts == null || parts.size() == 0) {
			((HomePaperActivity) parentActivity).initTouchModeFullscreen();
			turnViewPage.setVisibility(View.GONE);
			mPluginScrollView.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			showContentLoadFail();
			return;
		}
		
		turnViewPage.setVisibility(View.VISIBLE);
        if(parts.size()==1&&parts.get(0).getPartName().equals("")){
            linearLayout.setVisibility(View.GONE);
            mPluginScrollView.setVisibility(View.GONE);
        }else{
            linearLayout.setVisibility(View.VISIBLE);
            mPluginScrollView.setVisibility(View.VISIBLE); 
        }
        initMainAdapterOrListener(parts);
		// Everything below binds the page of the part that was loaded, which may not be the
		// visible page.
		final PartDTO part = parts.get(prePosition);
		View view = turnViewPagerAdapter.getView(prePosition);
		if(view!=null){
			ImageView turnTop = (ImageView) view.findViewById(R.id.huitop);
			 newsListView = (ListView) view
						.findViewById(R.id.home_main_pager_newslistview);
			PullToRefreshView mPullToRefreshView = (PullToRefreshView)view.findViewById(R.id.home_main_pull_refresh_view);			
		    // The pull view keeps its list as a tag, and its listeners are installed again on this
		    // possibly new view.
		    mPullToRefreshView.setTag(newsListView);
			initPullToRefreshTask(mPullToRefreshView);
			homeDataAdapter = (HomeDataAdapter) newsListView.getAdapter();
			if (homeDataAdapter == null) {
				homeDataAdapter = new HomeDataAdapter(parentActivity);
			}
			// insertAd runs before setDataList, so the list adapter gets the news with ad types 22
			// and 23 removed after they were passed to ADsArrangementManager.
			insertAd(part);
			
			homeDataAdapter.setDataList(part);
			if(partUpRefresh){
				homeDataAdapter.notifyDataSetChanged();
				partUpRefresh =!partUpRefresh;
			}else{
				newsListView.setAdapter(homeDataAdapter);
			}
			
			// The saved scroll row is restored only when the loaded part has the saved part id and
			// the adapter has more rows than the saved position.
			if(currentIndexDto!=null&&partListDTO!=null&&partListDTO.getPartList()!=null&&!partListDTO.getPartList().isEmpty()&&partListDTO.getPartList().size()>currentIndexDto.getCurrenIndex()){
				PartDTO partDTO = partListDTO.getPartList().get(prePosition);
				if(currentIndexDto.getPartDTO()!=null && partDTO.getPartId().equals(currentIndexDto.getPartDTO().getPartId())){
					if(homeDataAdapter.getCount()>currentIndexDto.getCurrenPostion()){
						newsListView.setSelection(currentIndexDto.getCurrenPostion());
					}
				}				
			}
			if(homeClick){
				homeClick = false;
			}		
			// A part with neither default news nor hot spots shows the retry panel, hides the list
			// and pull view, and returns before any listeners are set.
			LinearLayout ll_partnodata = (LinearLayout) view.findViewById(R.id.ll_partnodata);		
			if((part == null)||
				((part != null)&&(part.getDefaultNews()==null || part.getDefaultNews().size()==0)&&
				(part.getHotSpot()==null || part.getHotSpot().size()==0))){
				loading_finish(loading);
				ll_partnodata.setVisibility(View.VISIBLE);
				newsListView.setVisibility(View.GONE);
				ll_partnodata.setOnClickListener(new RefreshDataClickListener(prePosition,view));
				mPullToRefreshView.setVisibility(View.GONE);
				return;
			}
			mPullToRefreshView.setVisibility(View.VISIBLE);
			ll_partnodata.setVisibility(View.GONE);
			newsListView.setVisibility(View.VISIBLE);
			
			newsListViewSetScrollListener(newsListView, turnTop);
			
			// With hot spots present, row 0 is the headline pager, so the row index is shifted
			// down by one; for example, tapping row 3 opens defaultNews index 2. The onItemClick
			// flag blocks a second click until this one finishes.
			newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition,
						long id) {
					if(onItemClick) {
						onItemClick = false;
					try {
						int pos = 0;
						if(part.getHotSpot()==null || part.getHotSpot().size()==0){
							pos = itemPosition;
						}else{
							pos = itemPosition -1;
						}
						ReturnNewsDTO returnNewsDTO = part.getDefaultNews().get(pos);
						LimitReadManager manager = new LimitReadManager(
								parentActivity);
						NewsLimitReadCallbackImpl callback = new NewsLimitReadCallbackImpl(
								SlidiTemType_ListFragment.this);
						manager.setNewsLimitReadCallback(callback);
						manager.clickToReadNews(returnNewsDTO,part);

						homeDataAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					onItemClick = true;
					}
				}
			});
		}
		final int prePos = prePosition;
		
		// The first successful check queries ads for the current parts; later successes merge turn
		// ads into the loaded part's headline list.
		ElementJudgeUtil.adElement(new ElementJudgeUtil.IElementJudgeBack() {
			@Override
			public void success() {
				if (firstLoadAD) {
					queryADsTask(parts);
					firstLoadAD = !firstLoadAD;
				} else {
					notifyTurnNewsAdapter(part, prePos);
				}
			}

			@Override
			public void faild(int elementType, String msg) {

			}
		});
		// A load that ends after the user left starts no timer; onResume starts it again.
		if (isResumed()) {
			startTimer();
		}
		
		
	}
	
	/**
	 * Shows the current page's no-data panel, clears the paper's red-point state here and in the
	 * activity, and shows netnotdate with a retry click only when the column list is empty.
	 */
	private void showContentLoadFail(){
		if (turnViewPagerAdapter != null) {
			View mView = turnViewPagerAdapter.getView(currentIndex);
			if (mView != null) {
				LinearLayout ll_partnodata_NoNet = (LinearLayout) mView.findViewById(R.id.ll_partnodata);
				ll_partnodata_NoNet.setVisibility(View.VISIBLE);
			}
		}
		RedPointManagement.getInstance().removeStateByOne(defaultPaperId);
		if(parentActivity!=null){
			((HomePaperActivity) parentActivity).RemovehasNew(defaultPaperId,"");
		}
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
	 * Hides the page's no-data panel and netnotdate, and shows the pager again; without an
	 * adapter, only netnotdate is hidden.
	 */
	private void showContentLoadSuccess(){
		if (turnViewPagerAdapter != null) {
			View mView = turnViewPagerAdapter.getView(currentIndex);
			if (mView != null) {
				LinearLayout ll_partnodata_NoNet = (LinearLayout) mView.findViewById(R.id.ll_partnodata);
				ll_partnodata_NoNet.setVisibility(View.GONE);
			}
			if (netnotdate != null)
	            netnotdate.setVisibility(View.GONE);
			turnViewPage.setVisibility(View.VISIBLE);
		}else{
			if (netnotdate != null)
	            netnotdate.setVisibility(View.GONE);
		}
	}

	/**
	 * 广告管理：获取广告信息
	 */
	protected void queryADsTask(final List<PartDTO> parts) {
		// Both callbacks do nothing here; the task is only queued on the shared executor.
		LoadADsTask loadAdsTask = new LoadADsTask(parts.size() * 2, 1);//加载广告
		
		loadAdsTask.setTurnADsLoad(new ITurnADsLoad() {
			@Override
			public void LoadADsSuccess() {
			}
			
			@Override
			public void LoadADsFailed() {
				
			}
		});
		concurrenceExcutor.appendTask(loadAdsTask);
	}

	@Override
	public void onDestroy() {
		
        // Resets the shared turn-ad flags and the ad order index to 0, so the next instance
        // arranges ads from the start.
        HomeSharedPrefreshUtil.getInstance().resetTurnAD();
        ADsArrangementManager.getInstance().setAdOrderIndex(0);
		super.onDestroy();
	}
	
	private void insertAd(PartDTO part) {
		// The ad rows are collected first and removed afterwards, which avoids changing the list
		// while iterating over it. For example, [ad22, pinned, normal, ad23] leaves 2 rows with
		// onTopCount 1.
		int onTopCount = 0;
		
		if(part.getDefaultNews()!=null&&part.getDefaultNews().size()>0){
			List<ReturnNewsDTO> newsDTOs = new ArrayList<ReturnNewsDTO>();
			for (ReturnNewsDTO returnNewsDTO : part.getDefaultNews()) {
				if (returnNewsDTO.getNewsAdType() == 22
						|| returnNewsDTO.getNewsAdType() == 23) {
					newsDTOs.add(returnNewsDTO);
				} else if (returnNewsDTO.getOnTop() == 1) {
					onTopCount++;
				}
			}
			for (int i = 0; i < newsDTOs.size(); i++) {
				part.getDefaultNews().remove(newsDTOs.get(i));
			}
			List<ReturnNewsDTO> streamBannerAd = part.getDefaultNews();
			ADsArrangementManager.getInstance().setStreamBannerAd(streamBannerAd,
					part.getPartId(), isAutoRefresh.get(part.getPartId()),
					onTopCount);
			// When isAutoRefreshState holds true for the part, only that entry is removed;
			// otherwise the auto-refresh flag goes back to false after this use.
			if (isAutoRefreshState.get(part.getPartId()) != null
					&& isAutoRefreshState.get(part.getPartId())) {
				isAutoRefreshState.remove(part.getPartId());
			} else {
				isAutoRefresh.put(part.getPartId(), false);
			}
		}
	}
	
	/**
	 * Reports each visible row of news ad type 22 or 23 once per visible stretch. The last visible
	 * position is reduced by one, so for first 2 and last 6, rows 2 to 5 are checked.
	 */
	private class browseAdRunnable implements Runnable {
		private ListView mListView;
		public browseAdRunnable(ListView mListView){
			this.mListView = mListView;
		}
		@Override
		public void run() {
			if (mListView.getAdapter() != null) {
				List<ReturnNewsDTO> list = ((HomeDataAdapter) mListView
						.getAdapter()).getList();
				if (list == null || list.isEmpty()) {
					return;
				}
				int firstPosition = mListView.getFirstVisiblePosition();
				int lastPosition = mListView.getLastVisiblePosition() - 1;

				// Keys of rows above or below the checked range are dropped, so those rows are
				// reported again when they scroll back in.
				for (int j = 0; j < firstPosition; j++) {
					tempList.remove(partListDTO.getPartList().get(currentIndex).getPartId()
							+ "_" + j);
				}
				for (int j = lastPosition + 1; j < partListDTO.getPartList()
						.get(currentIndex).getDefaultNews().size(); j++) {
					tempList.remove(partListDTO.getPartList().get(currentIndex).getPartId()
							+ "_" + j);
				}

				for (int i = firstPosition; i <= lastPosition; i++) {
					if (!tempList.contains(partListDTO.getPartList().get(
							currentIndex).getPartId()
							+ "_" + i)) {
						ReturnNewsDTO returnNewsDTO = list.get(i);
						if (returnNewsDTO.getNewsAdType() == 22) {
							browseAd(22, returnNewsDTO.getNewsId());
						} else if (returnNewsDTO.getNewsAdType() == 23) {
							browseAd(23, returnNewsDTO.getNewsId());
						}
						tempList.add(partListDTO.getPartList()
								.get(currentIndex).getPartId()
								+ "_" + i);
					}
				}

			}else{
				// While the list has no adapter yet, the runnable posts itself again and retries
				// on a later pass of the message loop until the adapter is set.
				handler.post(new browseAdRunnable(mListView));
			}

		}
	}
	protected void rearrangeHotsInfo(PartDTO part, List<HotSpotNewsDTO> newHots) {
		// An empty new hot list marks the part as having no turn ads. Otherwise, old entries at
		// slot 1 and at the last slot whose news id is the fixed constant are kept in the same
		// slots. For example, old [n,a1,n,a2] and new [x,y,z] give [x,a1,y,z,a2], and new [x]
		// gives [x,a1,a2].
		List<HotSpotNewsDTO> oldHots = part.getHotSpot();
		if(newHots==null || newHots.size()==0){
			HomeSharedPrefreshUtil.getInstance().setPartHasTurnADs(part.getPartId(), false);
			return;
		}
		int size = newHots.size();
		if(oldHots!=null && oldHots.size()!=0){
			List<HotSpotNewsDTO> ads = new ArrayList<HotSpotNewsDTO>();
			HotSpotNewsDTO hot1 = null;
			HotSpotNewsDTO hot2 = null;
			if(oldHots.size()==2){
				hot1=oldHots.get(1);
			}else if(oldHots.size()>2){
				hot1=oldHots.get(1);
				hot2=oldHots.get(oldHots.size()-1);
			}
			
			if(hot1!=null&&"00000000-0000-0000-0000-000000000000".equalsIgnoreCase(hot1.getNewsId())){
				ads.add(hot1);
			}
			if(hot2!=null&&"00000000-0000-0000-0000-000000000000".equalsIgnoreCase(hot2.getNewsId())){
				ads.add(hot2);
			}
			if(size==1&&ads.size()>0){
				newHots.addAll(ads);
			}else if(size>1){
				if(ads.size()==1){
					newHots.add(1, ads.get(0));
				}else if(ads.size()==2){
					newHots.add(1, ads.get(0));
					newHots.add(ads.get(1));
				}
			}
		}
		

	}
	
	@Override
	public void doTaskonPageScrollStateChanged(int position) {
	}
		
	/**
	 * Returning to page 0 clears the saved position; in the menu layout, fullscreen touch mode is
	 * on only while page 0 is shown.
	 */
	private void changeScrollStateChanged() {
		if(currentIndex == 0){
			currentIndexDto = null;
		}

		if (TextUtils.equals("0", uiStyle)){
			if(currentIndex == 0){
				((HomePaperActivity)parentActivity).setTouchModeFullscreen(true);
			}else{
				((HomePaperActivity)parentActivity).setTouchModeFullscreen(false);
			}
		}
	}
	
	@Override
	public PartCurrentIndexDto getCurrentPart(){
		// Snapshot of the selected index, its part and the list's first visible row, in the same
		// PartCurrentIndexDto shape the constructors accept. It is null when there are no parts.
		PartCurrentIndexDto partCurrentIndexDto = null;
		if(currentIndex>=0&&partListDTO!=null&&partListDTO.getPartList()!=null&&!partListDTO.getPartList().isEmpty()){
			partCurrentIndexDto = new PartCurrentIndexDto();
			partCurrentIndexDto.setCurrenIndex(currentIndex);
			partCurrentIndexDto.setPartDTO(partListDTO.getPartList().get(currentIndex));
			View  pageView = turnViewPagerAdapter.getView(currentIndex);
			if(pageView!=null){
				ListView listView = (ListView) pageView
						.findViewById(R.id.home_main_pager_newslistview);
				partCurrentIndexDto.setCurrenPostion(listView.getFirstVisiblePosition());
			}
		}
		return partCurrentIndexDto;
	}

	@Override
	public void onKeyUp(int keyCode, KeyEvent event) {
		// The menu key toggles the bottom menu, but only in the menu layout.
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			if(menuView!=null&&TextUtils.equals("0", uiStyle))
            if (menuView.getVisibility() == View.VISIBLE) {
            	menuView.setVisibility(View.GONE);
            } else {
            	menuView.setVisibility(View.VISIBLE);
            }
        }
	}

	/**
	 * Retry for an empty page: it puts back the page tags, hides the failure views, and starts a
	 * header refresh with the page spinner running.
	 */
	private class RefreshDataClickListener implements View.OnClickListener{
	    
		private int position;
		private View view;

		public RefreshDataClickListener(int position, View view) {
			this.position = position;
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			view.setTag(currentIndex);
			view.setTag(R.id.InLoading_ll, loading);
			showContentLoadSuccess();
			if(turnViewPagerAdapter!=null){
				View mView = turnViewPagerAdapter.getView(position);
				if(mView!=null){
					PullToRefreshView mPullToRefreshView = (PullToRefreshView) mView
							.findViewById(R.id.home_main_pull_refresh_view);
					mPullToRefreshView
							.headerRefreshing();
					mView.findViewById(R.id.vpItemLoading).setVisibility(View.VISIBLE);
					mView.findViewById(R.id.vpItemLoadingImg).startAnimation(
							AnimationUtils.loadAnimation(AppSystem.getInstance().getContext(), R.anim.loading_anim));
				}
				
			}
		}
	}

	private void resetData(){
		// Runs only for the menu layout and refreshes each dot from its source: the gold state,
		// unread contact messages, square messages (hidden as INVISIBLE) and the
		// "recommentsreddot" preference of the current user.
		if (TextUtils.equals("0", uiStyle)) {
			menuView.notifyPress("home");
			
			notifyGoldStatus(gold);
			boolean hasNotReadMsg = ContactReflection.hasNewMessageInNews(ContextDTO.getCurrentUserId());
			if(hasNotReadMsg){
				if(contact != null){
					contact.setVisiblePoint(View.VISIBLE);
				}
			}else{
				if(contact != null){
					contact.setVisiblePoint(View.GONE);
				}
			}
			
			boolean squareHasMessage = SquareReflction.hasSquareMessage(parentActivity);
			if(squareHasMessage){
				if(square !=null)
					square.setVisiblePoint(View.VISIBLE);//显示小红点
			}else{
				if(square !=null)
					square.setVisiblePoint(View.INVISIBLE);//隐藏小红点
			}
			
			boolean b = CustomShared.getIntance(AppSystem.getInstance().getContext()).getBoolean("recommentsreddot"+ContextDTO.getCurrentUserId());
			if(b){
				if(btnMore != null){
						btnMore.setVisiblePoint(View.VISIBLE);
                    }
			}else{
				if(btnMore != null){
					btnMore.setVisiblePoint(View.GONE);
                }
			}
		}
	}
	
	private void resetListeners(){
		((NewsApplication)parentActivity.getApplication()).setDotImpl(new RecommentsDotImpl(){
			@Override
			public void receivedRecomments() {
				parentActivity.runOnUiThread(new Runnable() {				
					@Override
					public void run() {
						if(btnMore != null){
							btnMore.setVisiblePoint(View.VISIBLE);
						}
					}
				});
			}
		});
		AppEnvironment.messageCallback = new IMessageArrive() {
			@Override
			public void hasMessage() {
				//接收到消息
				if (square != null){
					square.setVisiblePoint(View.VISIBLE);//显示小红点
				}
				
			}
		};
	}
	
	@Override
	public void setMenuIconDot(final int num){
		parentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(num<=0){
					hasMessage.setVisibility(View.INVISIBLE);
				}else {
					hasMessage.setVisibility(View.VISIBLE);						
				}
				home.setNoReadCount(num);
			}
		});
	}
	
	private void initHomeClick(){
		
		// Menu item handling. It returns true only when "sign" redirects a logged-out user to
		// login, and false in every other path.
		MenuBinder.getInstance(parentActivity).setHandler(new DefaultMenuClickHandler(){
			
			@Override
			public boolean click(Context context,final JHMenuItem item) {
				((NewsApplication) parentActivity.getApplication()).showHome();
				
				// "sign" requires login. The URL gets account, userId, sessionId, changeOrg and
				// appId parameters, and the item's name is replaced with a new JHMenuItem's name
				// before opening it in the inner web view.
				if (item.getId().trim().equalsIgnoreCase("sign")) {
					String url  = HttpUtil.getSignUrl();
					if(!ILoginService.getIntance().isUserLogin()){
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
						return true; 
					}
					url += "account=" + ILoginService.getIntance().getAccount()+"&";
					url += "userId=" + ILoginService.getIntance().getLoginUserId() + "&";
					url += "sessionId=" + ContextDTO.getCurrentSessionId() + "&";
					String orgId = AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId");
					url += "changeOrg="+orgId+"&";
					String appId = AppSystem.getInstance().getAppId();
					url += "appId="+appId;
					
					
					JHMenuItem newItem = new JHMenuItem();
					item.setName(newItem.getName());
					item.setURL(url);
					gotoInnerWebview(item, context);
				} else if (item.getId().startsWith("custom")||item.getId().startsWith("localservice")){
					gotoInnerWebview(item,context);
				}else {
					// "home" toggles the side menu, and 600 ms later refreshes column 0 unless a
					// home refresh is already running or the spinner is showing. Away from page 0,
					// the refresh starts only if tab 0 is not flagged as new, since
					// doTaskOnPageSelected refreshes flagged tabs itself. With no columns, the
					// column list is fetched instead.
					if (item.getId().equals("home") && item.getMoreentry().equals("0")) {
						
						(( HomePaperActivity)parentActivity).toggle();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								
								if(!homeClick && (loading==null || loading.getVisibility()!=View.VISIBLE)){									
									if(partListDTO !=null && partListDTO.getPartList() !=null && partListDTO.getPartList().size()>0 ){
										if(turnViewPagerAdapter!=null){
											int viewPagerCount = turnViewPagerAdapter.getCount();
											if(viewPagerCount>0){
												boolean sRefresh = mPluginScrollView.hasNew(0);
												
												homeClick = true;
												
												if(currentIndex == 0){
													showContentLoadSuccess();
													View mView = turnViewPagerAdapter.getView(0); 
													if(mView!=null){
							        					PullToRefreshView  refreshView =  
							        							(PullToRefreshView) mView.findViewById(R.id.home_main_pull_refresh_view);
							    
							        					refreshView.headerRefreshing();
							        					
							        				}else{
							    						concurrenceExcutor.appendTask(new RefreshNewTask(parentActivity,0,
							    								partListDTO.getPartList(),mView,null));
							        				}
												}else{
													turnViewPage.setCurrentItem(0);
													mPluginScrollView.scrollToFirst();
													
													if (!sRefresh) {
														View mView = turnViewPagerAdapter.getView(0);
								        				if(mView!=null){
										        			PullToRefreshView  refreshView =  
											        				(PullToRefreshView) mView.findViewById(R.id.home_main_pull_refresh_view);
										    
											        		refreshView.headerRefreshing();
								        				}else{
								    						concurrenceExcutor.appendTask(new RefreshNewTask(parentActivity,0,
								    								partListDTO.getPartList(),mView,null));
								        				}
											        
													}
												}
												
											}
										}
										
									}else{
										showContentLoadSuccess();
										getFirstPage();
									}
								}
								
							}
						}, 600);
						
					}else if (item.getId().equals("contribute") && item.getMoreentry().equals("0")) {
						// Contributing needs login; the page URL carries the org id from the
						// "publishcontent" preferences (the fixed id constant by default), the app
						// id, the user id and the session id.
						if(ILoginService.getIntance().isUserLogin()){
							CusTomTable cusTomTable = new CusTomTable();
							
							SharedPreferences contributeSp = AppSystem.getInstance().getContext().getSharedPreferences("publishcontent", Context.MODE_PRIVATE);
							String orgId = contributeSp.getString("ownerid", "00000000-0000-0000-0000-000000000000");
							String appId = AppSystem.getInstance().getAppId(); 
							String url = AddressConfig.getInstance().getAddress("NewsAddress")+"MApp/FromApp?orgId="+ orgId +"&paperId="+ appId +"&userId="+ ContextDTO.getCurrentUserId() +"&sessionId="+ ContextDTO.getCurrentSessionId() +"&fm=1";
							cusTomTable.setHrefUrl(url);
							cusTomTable.setName("投稿");
							
							UploadChromeClient.startHtmlActivity(parentActivity, cusTomTable);
						}else{
							startActivity(new Intent(parentActivity, LoginActivity.class));
						}
					}else if(item.getId().equals("free") && item.getMoreentry().equals("0")){
						String url;
						// Opens the item's own URL in an external browser, or the fixed address
						// when the item has none.
						if(!TextUtils.isEmpty(item.getURL())){
							url = item.getURL();
						}else{
							url = AddressConfig.getInstance().getAddress("CREATEAddress") + "Phone/app-business.html?spreadFlag=1&spreadId=NWQ4YTQ4MzMtN2YyMS00NGI2LTljMjMtZjE5ZGY2ODgzY2I2";
						}
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}else if (item.getId().equals("quality") && item.getMoreentry().equals("0")) {
						if(NormalWebComponentReflection.hasNormalWeb()){
							CusTomTable cusTomTable = new CusTomTable();
							cusTomTable.setHrefUrl(BusinessUtil.getAdsWallUrl());
							cusTomTable.setName(item.getName());
							NormalWebComponentReflection.executeStartHtmlActivity(parentActivity, cusTomTable);
						}else{
							BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("没有集成相关组件");
						}
					}else if (item.getId().equals("luck") && item.getMoreentry().equals("0")) {
						// Needs the gold component, a login and its web activity class; the URL
						// adds the app id, session id and device id, and a missing class shows a
						// toast and returns false.
						if(GoldReflection.hasGold()){
							if(ILoginService.getIntance().isUserLogin()){
								String hrefUrl = AddressConfig.getInstance().getAddress("GameAddress")+"lottInfo/list";
								String webName = "好运来";
								String code = "LotteryInfo";
								Intent intent;
								Class c = GoldReflection.BaseWebContentActivityClass();
								if(c == null){
									BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("没有集成好运来组件");
									return false;
								}
								intent = new Intent(parentActivity,GoldReflection.BaseWebContentActivityClass());
								String url = hrefUrl + "?appId=" + AppSystem.getInstance().getAppId();

								if (code != null && code.equalsIgnoreCase("LotteryInfo")) {
									url = url +"&sessionId="+ContextDTO.getCurrentSessionId()+"&deviceId="+((TelephonyManager)parentActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

									intent.putExtra("from", "fromLottery");
								}

								intent.putExtra("url", url);
								intent.putExtra("name", webName);
								intent.putExtra("code", code);
								parentActivity.startActivity(intent);
							}else{
								startActivity(new Intent(parentActivity, LoginActivity.class));
							}
						}else{
							BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("没有集成相关组件");
						}
						
					}else{
						super.click(context, item);
					}

				}
				
				return false;
			}

			@Override
			public void gotoBrowers(JHMenuItem item,Context context){
				// Trade items get type, user (empty when logged out), SrcType and SrcTagId
				// parameters added, and open in the inner web view only when relationId is
				// non-empty; otherwise nothing opens.
				if(item.getId().startsWith("trade")){
					String relationId = (String) item.getCustomValues().get("relationId");
					String url = item.getURL();
					String newUrl;

					if(ILoginService.getIntance().isUserLogin()){
						newUrl = url + "&type=tuwen" + "&user=" + ContextDTO.getUserId() + "&SrcType=35&SrcTagId=" + AppSystem.getInstance().getAppId();
					}else{
						newUrl = url + "&type=tuwen" + "&user=" + "&SrcType=35&SrcTagId=" + AppSystem.getInstance().getAppId();
					}
					item.setURL(newUrl);
					if(relationId !=null && relationId.length()>0){
						gotoInnerWebview(item, context);
					}
				}else{
					super.gotoBrowers(item,context);
				}
			}

			/**
			 * 跳轉內置瀏覽器
			 */
			private void gotoInnerWebview(JHMenuItem item,Context context){
				// Without the web component, only a toast is shown.
				if(NormalWebComponentReflection.hasNormalWeb()){
					CusTomTable cusTomTable = new CusTomTable();
					cusTomTable.setHrefUrl(item.getURL());
					cusTomTable.setRelationId((String)item.getCustomValues().get("relationId"));
					cusTomTable.setName(item.getName());
					NormalWebComponentReflection.executeStartHtmlActivity(context, cusTomTable);
				}else{
					BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("没有集成相关组件");
				}
			}

		});
	}
	
	private void browseAd(int productType,String adId){
		// Submits a single view report with the device id, ad id, app id, product type, user id,
		// and an anonymous flag that is true when nobody is logged in.
		AdsSubmitRequestDTO adsSubmitBean = new AdsSubmitRequestDTO(getAdDeviceId(AppSystem.getInstance().getContext()),
				adId, AppSystem.getInstance().getAppId(), productType, ContextDTO.getUserId(),!ILoginService.getIntance().isUserLogin(), null, 0);
		adsSubmitInfos = new ArrayList<AdsSubmitRequestDTO>();
		adsSubmitInfos.add(adsSubmitBean);
		AdvertisementReflection.submitAdvertise(AppSystem.getInstance().getContext(), adsSubmitInfos);
	}
	
	private String getAdDeviceId(Context context) {
		HardwareInfo hardwareinfo = new HardwareInfo(context);
		// The device id is the hardware device id and the MAC address joined with "_".
		return hardwareinfo.getDeviceId() + "_" + hardwareinfo.getMacAddress();
	}

	// 查询在线人数
	class QueryOnlineNumberTask extends BaseTask {
		/**
		 * Queries the online user count with a 30 s connect timeout and a 90 s read timeout; on a
		 * Code of 200, success sends the Data value to handler as USERS_COUNT.
		 */
		String result = "";

		@Override
		public void doTask() throws JHException {
			try {
				JHHttpClient client = ContextDTO.getWebClient();
				client.setConnectTimeout(30000);
				client.setReadTimeout(90000);
				result = client.request(HttpUtil.QUERY_ONLINE_NUMBER,
						"{\"appId\":\"" + AppSystem.getInstance().getAppId() + "\"}");
			} catch (ContextDTO.UnInitiateException e) {
				fail(e.toString());
				e.printStackTrace();
			}
		}

		@Override
		public void success() {
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getInt("Code") == 200) {
						int usersCount = obj.getInt("Data");
						Message msg = handler.obtainMessage();
						msg.what = USERS_COUNT;
						Bundle data = new Bundle();
						data.putInt("usercount", usersCount);
						msg.setData(data);
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.success();
		}
	}

	// 从服务器获取分页分栏数据
	private class GetFirstPage extends BaseTask {
		/**
		 * Fetches the column list and shows the full-screen spinner while it runs; the result is
		 * kept in mPartListDTO until success hands it to partListDTO.
		 */
		private PartListDTO mPartListDTO;

		@Override
		public void prepareTask(Void... params) {
			super.prepareTask(params);
			loading_ing(loading);
		}

		@Override
		public void doTask() throws JHException {
			try {
				mPartListDTO = HttpRequestUtil.getPartListDTO(defaultPaperId);
				// A missing, empty or fixed-constant paper id in the response is replaced with the
				// requested one, so that the database stores the list under the id getData reads
				// it back with.
				if (mPartListDTO != null && (mPartListDTO.getPaperId() == null
						|| mPartListDTO.getPaperId().equalsIgnoreCase("")
						|| mPartListDTO.getPaperId().equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))) {
					mPartListDTO.setPaperId(defaultPaperId);
				}
				if (mPartListDTO != null) {
					PartListDBHelper.getInstance().insertPartList(mPartListDTO);
					// Only the first part's news is stored now: its hot spots if they qualify as
					// turn news (otherwise they are cleared), and its default news.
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
				// Any exception is turned into a JHException, which sends the task to fail.
				throw new JHException();
			}
		}

		protected void finish() {
			loading_finish(loading);
		}

		@Override
		public void fail(String errorMessage) {
			// Hides the spinner and rebinds with whatever partListDTO already holds before showing
			// the failure views.
			finish();
			initMainAdapter();
			showContentLoadFail();
			super.fail(errorMessage);
		}

		@Override
		public void success() {
			finish();
			// A null result becomes an empty PartListDTO, so initMainAdapter shows the failure
			// state. A first part with no default news also shows the failure views.
			if (mPartListDTO == null) {
				mPartListDTO = new PartListDTO();
			}
			partListDTO = mPartListDTO;
			needRefresh = true;
			initMainAdapter();
			if (mPartListDTO != null && mPartListDTO.getPartList() != null && !mPartListDTO.getPartList().isEmpty()) {
				if (mPartListDTO.getPartList().get(0).getDefaultNews().isEmpty()) {
					showContentLoadFail();
				}
			} else {
				showContentLoadFail();
			}
			super.success();
		}
	}
	
}
