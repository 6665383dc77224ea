/*
 * Shows a newspaper's parts as a tab strip over a pager, where each page holds a pull-to-refresh
 * multi-column news list. The part list comes from PartListDBHelper when it has a cached copy, and
 * otherwise from the network through the GetFirstPage task. initMainAdapter then builds the tabs
 * and the pager adapter, and the adapter calls loadPart for each page it creates. Every refresh,
 * load-more and first-load task runs on one shared ConcurrenceExcutor, and its results reach the
 * screen through orgData. The methods share currentIndex, partListDTO and mainViewPagerAdapter,
 * plus the one-shot flags needRefresh, homeClick and firstIn. The hosting activity must be a
 * HomePaperActivity, because many paths cast parentActivity to it.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jh.news.AtlastView.MultiColumnListView;
import com.jh.news.AtlastView.PLA_AbsListView;
import com.jh.news.AtlastView.PullToRefreshView_PLA;
import com.jh.news.R;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.imageandtest.bean.PartCurrentIndexDto;
import com.jh.news.limit.callback.IGotoContentNotifyListCallback;
import com.jh.news.menu.NewsMainMenuView;
import com.jh.news.more.activity.SettingActivity;
import com.jh.news.more.activity.UploadChromeClient;
import com.jh.news.news.activity.NewsDialog;
import com.jh.news.news.adapter.AtlastContentAdapter;
import com.jh.news.news.adapter.ViewPagerAdapter;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnPartDTO;
import com.jh.news.news.view.ChildViewPager;
import com.jh.news.start.preferences.LoadingHelper;
import com.jh.news.usercenter.model.UserSettingHelper;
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
import com.jh.news.v4.ads.ADsArrangementManager;
import com.jh.news.v4.newui.CustomShared;
import com.jh.news.v4.newui.RecommentsDotImpl;
import com.jh.news.v4.newui.RedPointManagement;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.publicContactinterface.callback.IContactRemindCallback;
import com.jh.squareinterface.entry.AppEnvironment;
import com.jh.squareinterface.entry.IMessageArrive;
import com.jh.utils.BusinessUtil;
import com.jinhe.goldappInterface.interfaces.IGetNoUserEarnCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

//图集视图片
public class SlidiTemType_AtlasFragment extends BaseFragment implements ViewPagerAdapter.ILoadProNextPartInfo, MainViewPagerLisener.IDoTaskOnPageSelected, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	public static final int COLUMNGONE = 10;
	public static final int EXITAPPLICATION = 1000;
	/**
	 * Passed as the type argument to the part-list request and to every refresh and load-more
	 * task, so all requests made here use the same type value.
	 */
	private final int TYPE = 3;
	private LinearLayout loading;
	private ChildViewPager contentViewPager;
	/**
	 * Index of the selected pager page and tab. doTaskOnPageSelected and orgData move it, and
	 * initMainAdapterOrListener clamps it into the part list's range.
	 */
	private int currentIndex = 0;
	private TextView defaultpapertitle;
	private PluginScrollViewNew mPluginScrollView;
	private LinearLayout linearLayout;
	private View netnotdate;
	/**
	 * Paper id from the constructor. It keys the database lookup, the network request, the
	 * red-point state and the last-modify time.
	 */
	private String defaultPaperId;
	private String strTitle;
	/**
	 * The parts currently on screen. It stays null until getData reads the database, and
	 * GetFirstPage.success replaces it with the network result.
	 */
	private PartListDTO partListDTO;
	private MainViewPagerLisener mainViewPagerListener;
	private ViewPagerAdapter mainViewPagerAdapter;
	/**
	 * Set by a footer (load-more) pull and cleared again by orgData once a page has been filled.
	 */
	private boolean partUpRefresh = false;
	private RelativeLayout slidmenuLayout;
	private ImageView slidmenubut;
	private NewsMainMenuView menuView;

	/**
	 * Saved tab index, part and list scroll offset to restore. It is cleared after the restore
	 * scroll runs, when page 0 is selected, or when the fragment exits.
	 */
	private PartCurrentIndexDto currentIndexDto;
	private Button activity_news_content_return;
	private ImageView hasMessage;
	private Activity parentActivity;
	/**
	 * Set whenever a part list has been loaded. The first task success on the current page uses it
	 * to start one header refresh, so cached content is refreshed once and then the flag is
	 * cleared.
	 */
	private boolean needRefresh = false;
	private Animation loadAnimation;
	private boolean firstLoadAD = true;
	/**
	 * True while a refresh started from the home menu item is pending. The delayed home handler
	 * does nothing while it is set, and RefreshNewTask success or orgData clears it.
	 */
	private boolean homeClick = false;
	/**
	 * Used only as the Message.what code for the scroll-restore message. It just has to differ
	 * from HIDELOAD.
	 */
	private int ListMake = 16*105;
	private int RefreshMake = 3*262;
	/**
	 * Unread-message count from the constructor. In UI style "0" it is shown through
	 * setMenuIconDot.
	 */
	private int hasNoRead;
	private Button quanzi;//圈子
	public static final int REQUEST_CODE_GO_TO_NEWS_CONTENT = 6000;
	private final String SETDATAMAKE = "values";
	private final int SETDATA = 1868;
	private final static int CountView = 0;
	/**
	 * Message code that RefreshNewTask posts after 50 ms when a refresh returns no data; the
	 * handler answers it with showContentLoadFail.
	 */
	private static final int HIDELOAD = 1876;
	/**
	 * Makes sure the full-fragment loading view is shown only for the first load of page 0.
	 */
	private boolean firstIn = true;
	private Map<String, Boolean> advertiseMap;
	boolean IsContributor;
	private HomeButtonView home;
	private HomeButtonView gold;
	private HomeButtonView square;
	private HomeButtonView contact;
	private HomeButtonView btnMore;//文章荐读
	private ConcurrenceExcutor concurrenceExcutor;
	/**
	 * The layoutType value read from appId.xml in the assets. "0" turns on the side menu, the
	 * bottom menu and the red dots; any other value shows a back button and hides the menu.
	 */
	private String uiStyle;
	/**
	 * Runs on the thread that creates the fragment. A ListMake message scrolls the given list to
	 * msg.arg1 and then drops currentIndexDto, so a saved position is restored at most once.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == ListMake){
				MultiColumnListView listView = (MultiColumnListView) msg.obj;
				listView.scrollTo(0, msg.arg1);
				currentIndexDto = null;
			}else if(HIDELOAD == msg.what){
				showContentLoadFail();
			}
		}
	};
	/**
	 * Stores the id both as the parent id and as defaultPaperId. The contributor flag is read
	 * later by partContributor in initView. onCreate looks the activity up again if it is still
	 * null here.
	 */
	public SlidiTemType_AtlasFragment(String id,PartCurrentIndexDto currentIndexDto, String title,int unreadeMessageNum,boolean IsContributor){
		setParentId(id);
		this.currentIndexDto = currentIndexDto;
		this.strTitle = title;
		defaultPaperId = id;
		this.parentActivity = getActivity();
		this.hasNoRead = unreadeMessageNum;
		this.IsContributor=IsContributor;
	}
	/**
	 * Same as the constructor above, but leaves IsContributor at false.
	 */
	public SlidiTemType_AtlasFragment(String id,PartCurrentIndexDto currentIndexDto, String title,int unreadeMessageNum){
		setParentId(id);
		this.currentIndexDto = currentIndexDto;
		this.strTitle = title;
		defaultPaperId = id;
		this.parentActivity = getActivity();
		this.hasNoRead = unreadeMessageNum;
	}
	/**
	 * Leaves the id, the title and currentIndexDto null.
	 */
	public SlidiTemType_AtlasFragment() {
		super();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(parentActivity == null){
			parentActivity = getActivity();
		}
		((NewsApplication)parentActivity.getApplication()).setfaceTheme(null);
		super.onCreate(savedInstanceState);
		// The one executor for every task this fragment queues: first page, header refresh,
		// load-more, per-page load and the gold query.
		concurrenceExcutor = new ConcurrenceExcutor(3);
		// If both the no-always and the wifi-only image options read 0, the always-load-pictures
		// option is set to 1.
		if (UserSettingHelper.getLoadImageType_noAlways(parentActivity) == 0
				&& UserSettingHelper.getLoadImageType_onlywifi(parentActivity) == 0) {
			UserSettingHelper.setLoadPicWhenReadNews_always(parentActivity, 1);
		}
		// Registers a global add-result callback whose success and failure do the same thing:
		// reload the part list and tell HomePaperActivity that loading has finished.
		NewsApplication.getInstance().setNewsAddResult(new IAddResult() {
			
			@Override
			public void success(Object obj) {
				
				if (parentActivity != null) {
					initData();
					((HomePaperActivity)parentActivity).loadFinish();
				}

			}
			
			@Override
			public void fail(Object obj) {
				if (parentActivity != null) {
					initData();
					((HomePaperActivity)parentActivity).loadFinish();
				}
			}
		});
		// Has to come after the executor is created, because it may queue a task on it.
		initGoldNewItem();
			// Has to be read here, before onCreateView, since initViewById and resetData branch on
			// it.
			uiStyle = AppSystem.getInstance().readXMLFromAssets("appId.xml", "layoutType");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_news_type_list, null);
		initView(view);
		loading = (LinearLayout) view.findViewById(R.id.InLoading_ll);
		// Reads startup flags. initData runs when the first parts request has finished and failed,
		// or when both requests have finished, whether the second succeeded or not. Otherwise only
		// the loading view is started. Example: first finished and succeeded, second not finished,
		// so the spinner is shown and no data is loaded here.
		SharedPreferences appTagSp = parentActivity.getSharedPreferences("startinitactivity",  Context.MODE_PRIVATE);
		boolean isFinishFirstPart = appTagSp.getBoolean("finish_firstParts",false);
		if(isFinishFirstPart){
			boolean isFirstPartsSuccess = appTagSp.getBoolean("isFirstPartsSuccess", false);
			if(isFirstPartsSuccess){
				boolean isFinishSecondPart = appTagSp.getBoolean("finish_secondParts",false);
				if(isFinishSecondPart){
					boolean isSecondPartsSuccess = appTagSp.getBoolean("isSecondPartsSuccess", false);
					if(isSecondPartsSuccess){
						//两次请求都成功，请求第一个主题列表
						initData();
					}else{
						//第一次请求成功，第二次请求失败时，同样加载数据
						initData();
					}
				}else{
					loading_ing(loading);
				}
			}else{
				initData();
			}
		}else{
			loading_ing(loading);
		}
		return view;
	}



	private void initView(View view) {		
		// Clears the full-screen and no-limits window flags that may be left over from a
		// full-screen screen.
		quitFullScreen();
		// Moves the stored user-preference value from 4 to 5; any other value is left as it is.
		if (LoadingHelper.getUserPreferences(parentActivity) == 4) {
			LoadingHelper.setUserPreferences(parentActivity, 5);
		} 
		initViewById(view);
		// Lets the base class set up the contributor view from the flag and the paper id.
		partContributor(IsContributor, defaultPaperId, view.findViewById(R.id.contributor));
		
		
	}
	
	/**
	 * Marks a part's tab with the unread count from RedPointManagement and shows the title-bar
	 * message icon. Exceptions, for example before the views exist, are caught and logged.
	 */
	@Override
	public void hasNews(String partId) {
		try {
			if(parentActivity == null){
				parentActivity = getActivity();
			}
			mPluginScrollView.hasNew(partId,RedPointManagement.getInstance().getNoReadByLevelTwo(partId));
			hasMessage.setVisibility(View.VISIBLE);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Needs the views from initViewById, because setTitle and initMainAdapter write to them.
	 */
	private void initData() {
		setTitle();
			getData(getDefaultPaperId());
	}
	protected void startSetting() {
		Intent intent = new Intent(parentActivity, SettingActivity.class);
		startActivity(intent);
	}

	protected void startGold() {
	}


	/**
	 * Requires partListDTO to be non-null. The adapter is created only once, and later calls reuse
	 * it and just swap in the new part list.
	 */
	private void initMainAdapter() {
		List<PartDTO> parts = partListDTO.getPartList();
		if (mainViewPagerAdapter == null) {
			mainViewPagerAdapter = new HomeViewPagerAdapter(parts,	parentActivity);
		} 
		if((parts != null) && (parts.size() != 0)){
			mPluginScrollView.setVisibility(View.VISIBLE);
			linearLayout.setVisibility(View.VISIBLE);
			
			mainViewPagerAdapter.setParts(parts);
			
			mainViewPagerAdapter.setViewId(R.layout.home_main_atlas_pager_new);		
			mainViewPagerAdapter.setLoadInfo(this);
			contentViewPager.setAdapter(mainViewPagerAdapter);
			// Restores a saved tab only when the saved index is inside the new list and the part
			// at that index has the same id. Example: saved index 2 with part A restores 2 only if
			// part A is still at index 2; otherwise currentIndex is unchanged.
			if(currentIndexDto != null){
				if(partListDTO.getPartList().size() > currentIndexDto.getCurrenIndex()){
					PartDTO partDTO = partListDTO.getPartList().get(currentIndexDto.getCurrenIndex());
					if(currentIndexDto.getPartDTO() != null){
						if(partDTO.getPartId().equals(currentIndexDto.getPartDTO().getPartId())){
							currentIndex = currentIndexDto.getCurrenIndex();
						}
					}
				}
			}
			// Builds the tab entries (name and id). Parts that already carry default news are
			// flagged not to load from the server.
			List<ReturnPartDTO> dtos = new ArrayList<ReturnPartDTO>();
			for (int i = 0; i < parts.size(); i++) {
				PartDTO partDTO = parts.get(i);
				ReturnPartDTO dto = new ReturnPartDTO();
				dto.setPartName(partDTO.getPartName());
				dto.setPartId(partDTO.getPartId());
				dtos.add(dto);
				if(partDTO.getDefaultNews().size() > 0){
					HomeSharedPrefreshUtil.getInstance().setLoadFromServer(partDTO.getPartId(), false);
				}
			}		
			mPluginScrollView.setTestList(dtos);
			mPluginScrollView.setViewPager(contentViewPager);
			// A single part with an empty name hides the tab strip entirely; one named part or
			// several parts keep it visible.
			if(partListDTO.getPartList().size() == 1){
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
			// Only a non-zero start page selects its tab here and turns off the parent's
			// full-screen touch mode. Page 0 is handled by changeScrollStateChanged.
			if (currentIndex > 0) {
				mPluginScrollView.buttonSelected(currentIndex);
				if(parentActivity != null){
					((HomePaperActivity)parentActivity).setTouchModeFullscreen(false);
				}
			}
			// The listener is reused, and setDoTask routes page changes to doTaskOnPageSelected.
			// It is attached before setCurrentItem so that the first selection is reported.
			if(mainViewPagerListener == null){
				mainViewPagerListener = new MainViewPagerLisener();
			}
			mainViewPagerListener.setDoTask(this);
			contentViewPager.setOnPageChangeListener(mainViewPagerListener);
			contentViewPager.setCurrentItem(currentIndex);
		}else{
			// An empty or missing part list hides the tabs and shows the failure views.
			mPluginScrollView.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
			showContentLoadFail();
		}
		
	}

	/**
	 * True only when the hot-spot list exists and has at least one entry.
	 */
	public boolean hasHotsNews(PartDTO mPart) {
		if (mPart.getHotSpot() != null) {
			if (mPart.getHotSpot().size() == 0) {
				return false;
			}
		}else{
			return false;
		}
		return true;
	}

	/**
	 * True as soon as one hot-spot entry has an ad id that is non-null and not equal, ignoring
	 * case, to the constant id; otherwise false.
	 */
	public boolean hasADs(PartDTO mPart) {
		boolean hasAds = false;
		List<HotSpotNewsDTO> hots = mPart.getHotSpot();
		for(HotSpotNewsDTO hotSpotNewsDTO : hots){

			String adId = hotSpotNewsDTO.getADId();
			if(adId != null && !"00000000-0000-0000-0000-000000000000".equalsIgnoreCase(adId)){
				hasAds = true;
				break;
			}
		}
		return hasAds;
	}

	/**
	 * Shows the current page's no-data view, clears the paper's red-point state and tells the
	 * activity. The network-error view with its retry click appears only when there are no parts
	 * at all.
	 */
	private void showContentLoadFail() {
		if (mainViewPagerAdapter != null) {
			View v = mainViewPagerAdapter.getView(currentIndex);
			if (v != null) {
				v.findViewById(R.id.ll_partnodata).setVisibility(View.VISIBLE);
			}
		}
		RedPointManagement.getInstance().removeStateByOne(defaultPaperId);
		if(parentActivity != null){
			((HomePaperActivity)parentActivity).RemovehasNew(defaultPaperId, "");
		}
		if (netnotdate != null&&(partListDTO==null||partListDTO.getPartList()==null||partListDTO.getPartList().size()==0)) {
			netnotdate.setVisibility(View.VISIBLE);
			netnotdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hides the failure views first, then retries the whole part-list request.
					showContentLoadSuccess();
					getFirstPage();
				}
			});
		}
	}
	/**
	 * Hides the current page's no-data view and the network-error view. The pager itself is made
	 * visible only when an adapter exists.
	 */
	private void showContentLoadSuccess() {
		if (mainViewPagerAdapter != null) {
			View v = mainViewPagerAdapter.getView(currentIndex);
			if (v != null) {
				v.findViewById(R.id.ll_partnodata).setVisibility(View.GONE);
			}
			if (netnotdate != null) {
				netnotdate.setVisibility(View.GONE);
			}
			contentViewPager.setVisibility(View.VISIBLE);
		}else{
			if (netnotdate != null) {
				netnotdate.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Same as showContentLoadSuccess but always for page 0. The home handler uses it right after
	 * jumping to page 0, before currentIndex has caught up.
	 */
	private void showContentLoadSuccessZear() {
		if (mainViewPagerAdapter != null) {
			View v = mainViewPagerAdapter.getView(0);
			if (v != null) {
				v.findViewById(R.id.ll_partnodata).setVisibility(View.GONE);
			}
			if (netnotdate != null) {
				netnotdate.setVisibility(View.GONE);
			}
			contentViewPager.setVisibility(View.VISIBLE);
		}else{
			if (netnotdate != null) {
				netnotdate.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Retry from a page's no-data view. Starting the header refresh calls back into
	 * onHeaderRefresh, which queues RefreshNewTask for currentIndex, while the page spinner shows.
	 */
	private void getPartInfo(int position,View view) {
		// The plain tag holds the selected index, and the InLoading_ll key carries the loading
		// view along with the page.
		view.setTag(currentIndex);
		view.setTag(R.id.InLoading_ll,loading);
		showContentLoadSuccess();
		if (mainViewPagerAdapter != null) {
			View v = mainViewPagerAdapter.getView(position);
			if (v != null) {

				PullToRefreshView mPullToRefreshView = (PullToRefreshView) v.findViewById(R.id.home_main_pull_refresh_view);
				initPullToRefreshTask(mPullToRefreshView);
				mPullToRefreshView.headerRefreshing();
				v.findViewById(R.id.vpItemLoading).setVisibility(View.VISIBLE);
				v.findViewById(R.id.vpItemLoadingImg).startAnimation(
						AnimationUtils.loadAnimation(
								AppSystem.getInstance().getContext(),
								R.anim.loading_anim));
			}
		}
	}
	/**
	 * Rebuilds the tabs from refreshed parts and clamps currentIndex into 0..size-1 before
	 * selecting it. Example: index 5 with 3 parts becomes 2; with 0 parts it becomes 0.
	 */
	public void initMainAdapterOrListener(List<PartDTO> partDTOs){
		
		List<ReturnPartDTO> dtos = new ArrayList<ReturnPartDTO>();
		for (int i = 0; i < partDTOs.size(); i++) {
			PartDTO mPart = partDTOs.get(i);
			ReturnPartDTO dto = new ReturnPartDTO();
			dto.setPartName(mPart.getPartName());
			dto.setPartId(mPart.getPartId());
			dtos.add(dto);
		}	
		mPluginScrollView.setTestList(dtos);
		if(currentIndex < 0){
			currentIndex = 0;
		}
		if(currentIndex>=dtos.size())
		{
		   
		   currentIndex=dtos.size()-1;
		   if(currentIndex<0){currentIndex = 0;}
		}
		mPluginScrollView.buttonSelected(currentIndex);
	}
	/**
	 * Click handler for a page's no-data view that retries loading that page through getPartInfo.
	 */
	private class RefreshData implements View.OnClickListener{
		private int position;
		private View view;
		public RefreshData(int position,View view){
			this.position = position;
			this.view = view;
		}
		@Override
		public void onClick(View v) {
			getPartInfo(position,view);
			
		}
		
	}
	/**
	 * Does nothing when there is no activity, because the animation needs a context. The spinner
	 * image starts before its container is shown.
	 */
	public void loading_ing(View loadView) {
		if (parentActivity != null) {
			loadAnimation = AnimationUtils.loadAnimation(parentActivity,
					R.anim.loading_anim);
			View maoImage = loadView
					.findViewById(R.id.custom_content_loading_image);
			maoImage.startAnimation(loadAnimation);
			loadView.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * Only hides the view; the spinner animation is not stopped here.
	 */
	public void loading_finish(View loadView){
		loadView.setVisibility(View.GONE);
	}
	/**
	 * Every page's pull view reports to this fragment, and both handlers work on currentIndex
	 * rather than on the page that was pulled.
	 */
	private void initPullToRefreshTask(PullToRefreshView mPullToRefreshView) {
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

	}

	private String getDefaultPaperId() {
		return defaultPaperId;
	}

	/**
	 * The database copy is used first. Only an empty or missing copy goes to the network, and a
	 * cached copy sets needRefresh so the current page refreshes once.
	 */
	private void getData(String defaultPaperId) {
		partListDTO = PartListDBHelper.getInstance().getPartListDTO(
				defaultPaperId);
		if (partListDTO == null || partListDTO.getPartList() == null
				|| partListDTO.getPartList().size() == 0) {
			getFirstPage();
		} else {
			needRefresh = true;
			initMainAdapter();
		}
	}
	/**
	 * Counts whole days by integer division and tests for strictly more than days. Example: 50
	 * hours with days 1 gives 2 > 1, so true; 47 hours gives 1 > 1, so false.
	 */
	private boolean moreThanADay(long last_into_app, int days) {
		long currTime = System.currentTimeMillis();
		return ((currTime - last_into_app) / 24 / 60 / 60 / 1000) > days ? true : false;
	}
	/**
	 * Uses the constructor title, and the application's default newspaper name when that is empty
	 * or null.
	 */
	private void setTitle() {
		if (!TextUtils.isEmpty(strTitle)) {
			defaultpapertitle.setText(strTitle);
		} else {
			defaultpapertitle.setText(NewsApplication
					.getDefaultNewspaperName());
		}

	}

	private void initViewById(View view) {
		slidmenuLayout = (RelativeLayout) view.findViewById(R.id.slidmenuLayout);
		activity_news_content_return = (Button) view.findViewById(R.id.activity_news_content_return);
		hasMessage = (ImageView) view.findViewById(R.id.has_message);
		defaultpapertitle = (TextView) view.findViewById(R.id.defaultpapertitle);
		mPluginScrollView = (PluginScrollViewNew) view.findViewById(R.id.horizontalScrollView);
		linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
		netnotdate = view.findViewById(R.id.netnotdate);
		contentViewPager = (ChildViewPager) view.findViewById(R.id.mainViewPager);
		menuView = (NewsMainMenuView) view.findViewById(R.id.home_show_menu_new);
		// The home button is shown as selected. Gold, square and contact may be absent from the
		// menu, so each is null-checked before use.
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
		slidmenubut = (ImageView) view.findViewById(R.id.slidmenubut);
		// In style "0" the unread count is shown at once, and a contact-remind callback is
		// registered. It moves to the UI thread before touching the contact button.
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
			ContactReflection.setIContactRemindCallback(callback);
		}
		// The back button (non-"0" styles) and the slide-menu button (style "0") both delegate to
		// HomePaperActivity.
		activity_news_content_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(parentActivity != null){
					((HomePaperActivity)parentActivity).finishActivity();
				}
			}
		});
		slidmenubut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(parentActivity != null){
					((HomePaperActivity)parentActivity).toggle();
				}
			}
		});
		// Chooses between the side-menu header with the bottom menu and home handler, and a plain
		// back button with the menu hidden.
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
	 * Queued on the shared executor, so it runs in order with other queued tasks.
	 */
	private void getFirstPage() {
		concurrenceExcutor.appendTask(new GetFirstPage());
	}
	@Override
	public void onResume() {
		super.onResume();
		// resetData refreshes all red dots, and resetListeners installs the callbacks that onPause
		// removes again.
		resetData();
		resetListeners();
	}
	/**
	 * The recommendations callback moves to the UI thread before showing the dot. Both callbacks
	 * hold on to this fragment until onPause clears them.
	 */
	private void resetListeners(){
		((NewsApplication)parentActivity.getApplication()).setDotImpl(new RecommentsDotImpl() {
			
			@Override
			public void receivedRecomments() {
				parentActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(btnMore!=null){
							btnMore.setVisiblePoint(View.VISIBLE);
						}
					}
				});
			}
		});
		// Stores the square-message callback in a static field shared through AppEnvironment.
		AppEnvironment.messageCallback=new IMessageArrive() {
			
			@Override
			public void hasMessage() {
				
				if(square!=null){
					square.setVisiblePoint(View.VISIBLE);
				}
				
			}
		};
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the static callbacks so that nothing reaches this fragment while it is paused.
		AppEnvironment.messageCallback = null;
		((NewsApplication)parentActivity.getApplication()).setDotImpl(null);

	}
	/**
	 * Asks the gold component for earnings the user has not collected yet, but only for a
	 * logged-in user. The user's state is set to 1 once the task is queued. notifyGoldStatus then
	 * reads that state synchronously instead of starting a new task.
	 */
	void initGoldNewItem(){
		if(ILoginService.getIntance().isUserLogin()){
			// Shows the gold dot when the task returns at least one result, and hides it when the
			// result is null or empty.
			IGetNoUserEarnCallBack iGetNoUserEarnCallBack=new IGetNoUserEarnCallBack() {
				
				@Override
				public void doTaskWithData(List<String> results) {
					  if(gold!=null){
						  if(results!=null&&results.size()>0){
							  gold.setVisiblePoint(View.VISIBLE);
						  }else{
							  gold.setVisiblePoint(View.GONE);
						  }
					  }
					
				}
			};
			if(parentActivity!=null){
				BaseTask task=GoldReflection.newInstanceGetNoUserEarnTask(parentActivity, iGetNoUserEarnCallBack);
				  if(task!=null){
					  concurrenceExcutor.addTask(task);
					  GoldNewsUtil.setUserGoldNewsState(ILoginService.getIntance().getLoginUserId(), 1);
				  }
			}
				
			
		}
	}
	
     /**
      * With state 1 the earnings list is fetched synchronously, and the dot shows when it is
      * non-empty. Any other state hides the dot and starts initGoldNewItem, which sets the state
      * to 1 if it queues a task.
      */
     private void notifyGoldStatus(HomeButtonView gold){
    	 if(gold!=null){
    		 if(GoldNewsUtil.getUserGoldNewsState(ILoginService.getIntance().getLoginUserId()) == 1){
    			 List<?> validNewslist=GoldReflection.executeGetNoUserEarns(parentActivity);
    			 if(validNewslist.size()>0){
    				gold.setVisiblePoint(View.VISIBLE);
    			 }
    			 else{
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
		// Only an OK result from the news-content screen changes the list.
		if (requestCode == REQUEST_CODE_GO_TO_NEWS_CONTENT) {
			if (Activity.RESULT_OK == resultCode) {
				notifyAtlasData(data);
			}
		}
	}
	/**
	 * data 为查看新闻后传回的结果，为 null 时不做处理
	 * */
	private void notifyAtlasData(Intent data) {
		// Works on the current page only. It gives up quietly if the pager, its adapter or the
		// page view does not exist yet.
		if(contentViewPager == null){ return; }
		if(contentViewPager.getAdapter() == null){ return; }
		ViewPagerAdapter adapter = (ViewPagerAdapter) contentViewPager.getAdapter();
		View view = adapter.getView(currentIndex);
		if(view == null){
			return;
		}
		MultiColumnListView listView = (MultiColumnListView) view.findViewById(R.id.atlast_multi_listview);
		if (data != null && data.getExtras() != null) {
			String newsID = data.getStringExtra("newsID");
			int newsPosition = data.getExtras()
					.getInt("newsPosition");
			if (newsID != null) {
				List<ReturnNewsDTO> list = ((AtlastContentAdapter) listView.getAdapter())
						.getDataList();
				if (list != null) {
					// Removes the item only if the id at the returned position matches. Example:
					// newsPosition 3 with newsID X is removed only when item 3 has id X, so a
					// shifted list keeps its items.
					ReturnNewsDTO dto = list.get(newsPosition);
					if (dto.getNewsId().equalsIgnoreCase(newsID)) {
						list.remove(newsPosition);
						((AtlastContentAdapter) listView.getAdapter()).notifyDataSetChanged();
					}
					// An empty list switches the page to its no-data view with a retry click.
					int count = list.size();
					if(count == 0){
						refreshListNullNews(view, listView);
					}
				}
			}
		}
	}
	
	/**
	 * Hides the list and the pull view, shows the no-data view, and binds a retry for
	 * currentIndex.
	 */
	protected void refreshListNullNews(View view, MultiColumnListView listView) {
		LinearLayout ll_partnodata = (LinearLayout)view.findViewById(R.id.ll_partnodata);
		ll_partnodata.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		PullToRefreshView mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.home_main_pull_refresh_view);
		if(mPullToRefreshView != null){
			mPullToRefreshView.setVisibility(View.GONE);
		}
		ll_partnodata.setOnClickListener(new RefreshData(currentIndex, view));
	}

	protected void setFullScreen() {
		parentActivity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	protected void quitFullScreen() {
		final WindowManager.LayoutParams attrs = parentActivity.getWindow()
				.getAttributes();
		// Clears just the full-screen bit with a mask and keeps the other window flags.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		parentActivity.getWindow().setAttributes(attrs);
		parentActivity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * Called by the pager adapter when it creates a page. It ends any pull state that is still
	 * running, hides the list while keeping its layout space, starts the page spinner, then queues
	 * the load. Exceptions are logged.
	 */
	@Override
	public void loadPart(int position, View v) {
		try {

			PullToRefreshView mPullToRefreshView = (PullToRefreshView) v.findViewById(R.id.home_main_pull_refresh_view);
			if(mPullToRefreshView != null){
				mPullToRefreshView.onFooterRefreshComplete();				
				mPullToRefreshView.onHeaderRefreshComplete();
			}
			MultiColumnListView listView = (MultiColumnListView) v.findViewById(R.id.atlast_multi_listview);
			if(listView != null){
				listView.setVisibility(View.INVISIBLE);
			}
			v.findViewById(R.id.vpItemLoadingImg).startAnimation(AnimationUtils.loadAnimation(AppSystem.getInstance().getContext(),R.anim.loading_anim));
			loadPartInfo(position,v);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadPartInfo(int position,View v){
		v.setTag(currentIndex);
		v.setTag(R.id.InLoading_ll,loading);
		// Only the first load of page 0 shows the full-fragment loading view.
		if(position == 0&&firstIn){
			firstIn = false;
			loading_ing(loading);
		}

		// A per-page load without a pull view, for the part at position in the current list.
		RefreshPartTask refreshTask = new RefreshPartTask(parentActivity, position, partListDTO.getPartList(), v,
				null, defaultPaperId, TYPE) {
			
			boolean getNetData = false;
			@Override
			protected boolean getNetData() {
				final String partId = part.getPartId();
				boolean result = false;
				if (!LoadMoreNewsTask.partHasNews(part)) {
					final PartDTO tempPart = PartListDBHelper.getInstance()
							.getPartDTO(partId);
					if (!LoadMoreNewsTask.partHasNews(tempPart)) {
						result = true;
					} else {
						int index = getPartIndex(partId, parts);
						parts.remove(index);
						parts.add(index, tempPart);
					}
				}
				// Kept for doTaskSuccess, which uses it to decide whether to start a follow-up
				// refresh.
				getNetData = result;
				return result;
			}
			
			@Override
			protected void showLoading(){
				super.showLoading();
			}
			@Override
			protected void hideLoading(){
				super.hideLoading();
			}
			
			@Override
			protected void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts,
					int position, boolean hasMessage, boolean hasChangePart) {
				// Fills the page through orgData. A network-loaded page other than 0 stops here.
				// Otherwise the current page uses needRefresh once to start a header refresh; for
				// example, parts read from the database lead to one refresh of page 0.
				orgData(preParts,parts,this.position, false, hasChangePart);
				if(getNetData&&position != 0){
					return;
				}
				if(mainViewPagerAdapter != null){
					View v = mainViewPagerAdapter.getView(position);
					if(v != null){
						if(needRefresh && position == currentIndex){
							PullToRefreshView mPullToRefreshView = (PullToRefreshView) v.findViewById(R.id.home_main_pull_refresh_view);
							initPullToRefreshTask(mPullToRefreshView);
							mPullToRefreshView.headerRefreshing();
							needRefresh = false;
						}
					}
				}
					
			}
		};
		concurrenceExcutor.appendTask(refreshTask);

	}
	
	@Override
	public void doTaskOnPageSelected(int position) {
		// The tab strip and currentIndex follow the pager before the page view is looked up.
		mPluginScrollView.buttonSelected(position);
		currentIndex = position;
			
		ViewPagerAdapter adapter = (ViewPagerAdapter) contentViewPager.getAdapter();
		View view =adapter.getView(currentIndex);
		// A page not made yet loads when the pager makes it.
		if(view != null && mPluginScrollView.hasNew(currentIndex)){
			PullToRefreshView mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.home_main_pull_refresh_view);
			initPullToRefreshTask(mPullToRefreshView);
			mPullToRefreshView.headerRefreshing();
		}
		
		if(parentActivity != null){
			// Updates the saved position and the parent's touch mode for the new index.
			changeScrollStateChanged();
		}
		
	}
	@Override
	public void fragmentExit() {
		super.fragmentExit();
		currentIndexDto = null;
		exit();
	}
	private void exit() {
		// The dialog appears only when uploads are pending: the left (confirm) button cancels all
		// uploads and the right button just closes it.
		if (UpLoadService.getInstance().getTaskSize() > 0) {
			final NewsDialog uploadDialog = new NewsDialog(parentActivity,
					getString(R.string.close_should_interupt_), true);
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
				}
			});
			uploadDialog.show();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(!NetworkUtils.isNetworkAvailable(AppSystem.getInstance().getContext())){
			BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("当前网络连接不可用");
			
			view.onHeaderRefreshComplete();
			return;
		}
		// Builds the last-updated label from the stored refresh time before storing the current
		// time, so the label shows the previous refresh. If the lookup throws, partid stays "" for
		// the steps below.
		View pageView = mainViewPagerAdapter.getView(currentIndex);
		String partid ="";
		try{
			partid =	partListDTO.getPartList().get(currentIndex).getPartId();
			String refreshDate = DateUtils
					.setCommentReplyTime_NoYear(
							HomeSharedPrefreshUtil
									.getInstance()
									.getColumnRefreshTime(
											partid), false);
			HomeSharedPrefreshUtil.getInstance()
					.setColumnRefreshTime(new Date(),
							partid);
			view.setLastUpdated(refreshDate);
		}catch(Exception e){
			e.printStackTrace();
		}
	
		// Clears the part's red point and tab count and notifies the activity, while the refresh
		// task runs on the executor.
		RedPointManagement.getInstance().removeState(partid);
		
	   concurrenceExcutor.appendTask(new RefreshNewTask(parentActivity, currentIndex,partListDTO.getPartList(), pageView, view));
		mPluginScrollView.hasNew(partid, 0);
		((HomePaperActivity)parentActivity).RemovehasNew(defaultPaperId, partid);
	}
	
	/**
	 * Header-refresh task for one page. Hot-spot rearrangement is overridden with an empty method
	 * for this task.
	 */
	private class RefreshNewTask extends RefreshPartTask {
		public RefreshNewTask(Context context, int position, List<PartDTO> parts, View v,
				PullToRefreshView mPullToRefreshView) {
			super(context, position, parts, v,
					mPullToRefreshView, defaultPaperId,TYPE);
		}

		@Override
		protected void rearrangeHotsNews(PartDTO part, List<HotSpotNewsDTO> newHots) {
		}

		@Override
		protected void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts,
				int position, boolean hasMessage, boolean hasChangePart) {
			setTwoLevelNotFirstIn(parts, position);
			
			// Lets the home menu item start another refresh.
			homeClick = false;
			// With data, the page is refilled through orgData. Without data, the loading view is
			// hidden and HIDELOAD is posted after 50 ms when the part has an empty default-news
			// list or there are no parts.
			if(!isEmptyData){
				
				
				orgData(preParts,parts,position,hasMessage, hasChangePart);

				
			}else{
				loading_finish(loading);
				if (parts != null) {
					PartDTO mPart = parts.get(position);
					if (mPart.getDefaultNews() != null
							&& mPart.getDefaultNews().isEmpty()) {
						handler.sendEmptyMessageDelayed(HIDELOAD, 50);
					}
				} else {
					handler.sendEmptyMessageDelayed(HIDELOAD, 50);
				}
			}
			
			// Runs on both paths, so the tabs match the returned parts and currentIndex stays in
			// range.
			initMainAdapterOrListener(parts);
						
		}

		@Override
		public void fail(String cause) {
			super.fail(cause);
			String causeStr;
			
			// "no_net" gets the connection message; every other cause gets the general
			// fetch-failed message.
			if ("no_net".equalsIgnoreCase(cause)) {
				causeStr = "网络连接失败，请检查网络";
			} else {
				causeStr = "获取数据失败";
			}
			Toast.makeText(parentActivity, causeStr, Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Marks a load-more in progress for the current page. Exceptions while building the task
		// are logged.
		partUpRefresh = true;
		View v = mainViewPagerAdapter.getView(currentIndex);
		try {
			
			concurrenceExcutor.appendTask(new LoadMoreTask(parentActivity, currentIndex,
					partListDTO.getPartList(), v, view));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Load-more task whose loading hooks are empty, so no spinner shows. A success refills the
	 * page through orgData.
	 */
	private class LoadMoreTask extends LoadMoreNewsTask {

		public LoadMoreTask(Context context, int position, List<PartDTO> parts,
				View v, PullToRefreshView mPullToRefreshView) {
			super(context, position, parts, v, mPullToRefreshView,defaultPaperId, TYPE);
		}

		@Override
		protected void rearrangeHotsNews(PartDTO part, List<HotSpotNewsDTO> newHots) {
		}

		@Override
		protected void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts,
				int position, boolean hasMessage, boolean hasChangePart) {
			orgData(preParts,parts,position,hasMessage, hasChangePart);
		}

		@Override
		protected void showLoading() {
		}

		@Override
		protected void hideLoading() {
		}

		@Override
		public void fail(String cause) {
			super.fail(cause);
			String causeStr;
			
			if ("no_net".equalsIgnoreCase(cause)) {
				causeStr = "网络连接失败，请检查网络";
			} else {
				causeStr = "获取数据失败";
			}
			Toast.makeText(parentActivity, causeStr, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Fetches the part list from the network, stores it, then installs it on the screen.
	 */
	private class GetFirstPage extends BaseTask {
		private PartListDTO mPartListDTO;
		
		@Override
		public void prepareTask(Void... params) {
			super.prepareTask(params);
			// Runs before doTask, so the loading view is already showing during the request.
			loading_ing(loading);
		}

		@Override
		public void doTask() throws JHException {
			try {
				mPartListDTO = HttpRequestUtil.getPartListDTO(defaultPaperId, TYPE);
				
				if (mPartListDTO != null) {
					// A null, empty or constant paper id is replaced with defaultPaperId, so the
					// stored copy is found by the getData lookup.
					if(mPartListDTO.getPaperId() == null||mPartListDTO.getPaperId().equalsIgnoreCase("")||mPartListDTO.getPaperId().equalsIgnoreCase("00000000-0000-0000-0000-000000000000")){
						mPartListDTO.setPaperId(defaultPaperId);
					}
				
								
	                      PartListDBHelper.getInstance().insertPartList(mPartListDTO);

					// Only the first part's news is stored. Its hot spots are kept only when
					// hasTurnNews accepts them and are cleared otherwise.
					if (mPartListDTO.getPartList() != null&& mPartListDTO.getPartList().size() > 0) {
						PartDTO part = mPartListDTO.getPartList().get(0);
						
							boolean result = LoadMoreNewsTask.hasTurnNews(part.getHotSpot());
							if(result){
								PartListDBHelper.getInstance().insertHotNewsIntoPart(part.getHotSpot(),
									part.getPartId());
							}
							else{
								part.setHotSpot(new ArrayList<HotSpotNewsDTO>());
							}
								PartListDBHelper.getInstance().insertNewsIntoPart(part.getDefaultNews(), part.getPartId());
					}
					if (mPartListDTO.getModifyTime() != null) {
						HomeSharedPrefreshUtil.getInstance().setLastModifyTime(defaultPaperId, mPartListDTO.getModifyTime().getTime());
					}
				}
			} catch (Exception e) {
				// Every failure, including parsing and database errors, becomes a JHException so
				// that the task's fail path runs.
				throw new JHException();
			}
		}

		protected void finish() {
			loading_finish(loading);
		}
		
		@Override
		public void fail(String cause) {
			// Hides the loading view and rebuilds from whatever partListDTO already holds.
			finish();
			initMainAdapter();
			super.fail(cause);
		}

		@Override
		public void success() {
			finish();
			// A null result becomes an empty list, so initMainAdapter takes its empty branch and
			// shows the failure views.
			if(mPartListDTO == null){
				mPartListDTO = new PartListDTO();
			}
			partListDTO = mPartListDTO;
			needRefresh = true;
			initMainAdapter();
			super.success();
		}
		
	}
	
	
	/**
	 * Applies a task's result to the pager. preParts is the list before the task and parts is the
	 * list after it.
	 */
	private void orgData(List<PartDTO> preParts, List<PartDTO> parts,int position, boolean hasMessage, boolean hasChangePart) {
		// Starts from the constant id, replaced by the id at position in the old list when that
		// index exists.
		String prePartId = "00000000-0000-0000-0000-000000000000";
		if(preParts != null && position < preParts.size()){
			prePartId = preParts.get(position).getPartId();
		}
		// When the part list changed, the selected part is found again by id in the new list.
		// Example: old [A,B,C] with C selected and new [C,A] gives currentIndex 0; position for B
		// is -1, so it falls back to 0.
		if(hasChangePart && currentIndex < preParts.size() && mainViewPagerAdapter != null){
			String currentPartId = preParts.get(currentIndex).getPartId();
			int currentPosition = LoadMoreNewsTask.getPartIndex(currentPartId, parts);
			if(currentPosition < 0) {
				currentPosition = 0;
			}
			mainViewPagerAdapter.setParts(parts);
			currentIndex = currentPosition;
			
			position = LoadMoreNewsTask.getPartIndex(prePartId, parts);
			if(position == -1) {
				if(parts.size()>0){
					position = 0;
				}
			}
			mainViewPagerAdapter.resetData(contentViewPager, currentPosition);
			mainViewPagerAdapter.notifyDataSetChanged();
			contentViewPager.setCurrentItem(currentIndex);
		}
		
		// The same tab-strip rule as initMainAdapter: one unnamed part hides it.
		if((parts != null) && (parts.size() != 0)){
			if(parts != null && parts.size() == 1){
				PartDTO dto = parts.get(0);
				if(dto.getPartName().equals("")){
					linearLayout.setVisibility(View.GONE);
					mPluginScrollView.setVisibility(View.GONE);
				}else{
					linearLayout.setVisibility(View.VISIBLE);
					mPluginScrollView.setVisibility(View.VISIBLE);
				}
			}else{
				linearLayout.setVisibility(View.VISIBLE);
				mPluginScrollView.setVisibility(View.VISIBLE);
			}
		
			// Only a page the adapter has already made is filled; for other pages the view lookup
			// returns null and only the AD flag below is updated.
			PartDTO part = parts.get(position);
			if(mainViewPagerAdapter != null){
				View view = mainViewPagerAdapter.getView(position);
				if(view != null){
				
					MultiColumnListView	 newsListView = (MultiColumnListView) view.findViewById(R.id.atlast_multi_listview);
					PullToRefreshView_PLA mPullToRefreshView = (PullToRefreshView_PLA) view.findViewById(R.id.home_main_pull_refresh_view);
					LinearLayout ll_partnodata=(LinearLayout)view.findViewById(R.id.ll_partnodata);
					ImageView turnTop = (ImageView) view.findViewById(R.id.huitop);
					newsListViewSetScrollListener(newsListView, turnTop);
					// A part without news shows the no-data view with a retry for this position,
					// and returns before any scroll restore.
					if (part == null || part.getDefaultNews() == null
							|| part.getDefaultNews().size() == 0) {
						ll_partnodata.setVisibility(View.VISIBLE);
						newsListView.setVisibility(View.GONE);
						ll_partnodata.setOnClickListener(new RefreshData(
								position, view));
						mPullToRefreshView.setVisibility(View.GONE);
						return;
					}
							
							// The existing adapter is given the new news list. A new adapter's
							// callback passes null to notifyAtlasData, which then changes no list.
							if(newsListView.getAdapter() != null){
								((AtlastContentAdapter) newsListView.getAdapter()).notifyDataSetChanged(part.getDefaultNews());
							}else{
								newsListView.setAdapter(new AtlastContentAdapter(parentActivity,
										part.getDefaultNews(), new IGotoContentNotifyListCallback() {
											@Override
											public void notifyPagerData() {
												notifyAtlasData(null);
											}
										}));
							}
							initPullToRefreshTask(mPullToRefreshView);
							mPullToRefreshView.setVisibility(View.VISIBLE);
							ll_partnodata.setVisibility(View.GONE);
							newsListView.setVisibility(View.VISIBLE);
							if(partUpRefresh){
								partUpRefresh = !partUpRefresh;
							}
							if(homeClick){
								homeClick = false;
							}
							// Restores a saved scroll offset when the part at position has the
							// saved part id. The handler posts the scroll, which runs after this
							// layout pass and then clears the saved state.
							if(currentIndexDto != null && partListDTO != null && partListDTO.getPartList() != null && !partListDTO.getPartList().isEmpty()){
								if(partListDTO.getPartList().size() > currentIndexDto.getCurrenIndex()){
									PartDTO partDTO = partListDTO.getPartList().get(position);
									if(currentIndexDto.getPartDTO() != null){
										if(partDTO.getPartId().equals(currentIndexDto.getPartDTO().getPartId())){
											Message message = new Message();
											message.what = ListMake;
											message.obj = newsListView;
											message.arg1 = currentIndexDto.getCurrenPostion();
											handler.sendMessage(message);
										}
									}
								}
							}
				}
				if(firstLoadAD){
					firstLoadAD = !firstLoadAD;
				}
			}
		}else{
			((HomePaperActivity)parentActivity).initTouchModeFullscreen();
			
			mPluginScrollView.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);

			showContentLoadFail();
		}
	}
	
	
	

	
	public void onDestroy() {
		// Drops the adapter and resets the turn-AD state and the ad order index to 0, so a new
		// instance starts ads from the beginning.
		if(mainViewPagerAdapter != null){
			mainViewPagerAdapter = null;
		}
		System.gc();
		HomeSharedPrefreshUtil.getInstance().resetTurnAD();
		ADsArrangementManager.getInstance().setAdOrderIndex(0);
		super.onDestroy();
	}
	
	
	private void newsListViewSetScrollListener(
			final MultiColumnListView newsListView, final ImageView turnTop) {
		// The back-to-top button shows once the first visible item is past 0, and a click jumps to
		// item 0 with offset 0.
		turnTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newsListView.setSelectionFromTop(0, 0);
			}
		});
		newsListView
				.setOnScrollListener(new com.jh.news.AtlastView.PLA_AbsListView.OnScrollListener() {

					public void onScrollStateChanged(PLA_AbsListView view,int scrollState) {
						
					}

					public void onScroll(PLA_AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						if (firstVisibleItem > 0) {
							turnTop.setVisibility(View.VISIBLE);
						} else {
							turnTop.setVisibility(View.GONE);
						}
					}

				});
	}
	private void changeScrollStateChanged() {
		// Leaving for page 0 drops the saved position. In style "0" full-screen touch mode is on
		// only for page 0.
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
	public void doTaskonPageScrollStateChanged(int state) {}
	@Override
	public PartCurrentIndexDto getCurrentPart() {
		PartCurrentIndexDto currentPart = null;
		if(currentIndex >= 0 && partListDTO != null && partListDTO.getPartList() != null && !partListDTO.getPartList().isEmpty()){
			currentPart = new PartCurrentIndexDto();
			currentPart.setCurrenIndex(currentIndex);
			currentPart.setPartDTO(partListDTO.getPartList().get(currentIndex));
			View view = mainViewPagerAdapter.getView(currentIndex);
			if(view != null){
				MultiColumnListView newsListView = (MultiColumnListView) view.findViewById(R.id.atlast_multi_listview);
				currentPart.setCurrenPostion(newsListView.getScrollY());
			}
		}
		return currentPart;
	}
	
	public void onKeyUp(int keyCode, KeyEvent event) {
		// The hardware menu key toggles the bottom menu, but only in style "0".
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if(menuView != null && TextUtils.equals("0", uiStyle)){
				if(menuView.getVisibility() == View.VISIBLE){
					menuView.setVisibility(View.GONE);
				}else{
					menuView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Dispatches bottom-menu clicks by item id; every click first calls showHome. Items with no
	 * matching branch go to the default handler.
	 */
	public void initHomeClick(){
		MenuBinder.getInstance(parentActivity).setHandler(new DefaultMenuClickHandler(){
			
			@Override
			public boolean click(Context context, JHMenuItem homeMenuItem) {
				((NewsApplication)parentActivity.getApplication()).showHome();
				// Without login, sign opens the login screen and returns true. Otherwise query
				// parameters are appended to the sign URL, e.g. url +
				// "account=a&userId=u&sessionId=s&changeOrg=o&appId=x".
				if(homeMenuItem.getId().trim().equalsIgnoreCase("sign")){
					String url = HttpUtil.getSignUrl();
					if (!ILoginService.getIntance().isUserLogin()) {
						context.startActivity(new Intent(context,LoginActivity.class));
						return true;
					} else {
						
						String paramUserAccount = "account=" + ILoginService.getIntance().getAccount() + "&";
						String paramUserId = "userId=" + ILoginService.getIntance().getLoginUserId() + "&";
						String paramSessionId = "sessionId=" +ContextDTO.getCurrentSessionId() + "&";
						String paramChangeOrg = "changeOrg=" + AppSystem.getInstance().readXMLFromAssets("appId.xml","orgId") + "&";
						String paramAppId = "appId="+ AppSystem.getInstance().getAppId();
						url = url + paramUserAccount + paramUserId + paramSessionId + paramChangeOrg + paramAppId;
						JHMenuItem newItem = new JHMenuItem();
						// The item's name is replaced with the name of a new, default JHMenuItem
						// before the web view opens.
						homeMenuItem.setName(newItem.getName());
						homeMenuItem.setURL(url);
					}
					gotoInnerWebview(homeMenuItem, context);
				}else if(homeMenuItem.getId().startsWith("custom")
						|| homeMenuItem.getId().startsWith("localservice")){
					gotoInnerWebview(homeMenuItem, context);
				}else if(homeMenuItem.getId().equals("home")&&homeMenuItem.getMoreentry().equals("0")){
					((HomePaperActivity)parentActivity).toggle();
					// After 600 ms the home click reloads only when no home refresh is pending and
					// the loading view is not showing. With no parts the first page is fetched
					// again; otherwise page 0 is refreshed.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(!homeClick && (loading == null || loading.getVisibility() != View.VISIBLE)){
								if(partListDTO == null || partListDTO.getPartList() == null || partListDTO.getPartList().size() <= 0){
									showContentLoadSuccess();
									getFirstPage();
								}else{
									if(mainViewPagerAdapter != null){
										int count = mainViewPagerAdapter.getCount();
										if(count > 0){
											boolean sRefresh = mPluginScrollView.hasNew(0);
											homeClick = true;
											if(currentIndex == 0){
												showContentLoadSuccess();
												View v = mainViewPagerAdapter.getView(0);
												if(v != null){
													PullToRefreshView mPullToRefreshView = (PullToRefreshView) v.findViewById(R.id.home_main_pull_refresh_view);
													mPullToRefreshView.headerRefreshing();
												}else{
													// Page 0 has no view yet, so the refresh is queued
													// directly with a null view and no pull view.
													concurrenceExcutor.appendTask(new RefreshNewTask(parentActivity, 0,partListDTO.getPartList(), v, null));
												}
											}else{
												// After jumping to page 0, a refresh is started here
												// only when tab 0 reports nothing new. When it does
												// report new items, the page-selected handler starts
												// that refresh.
												contentViewPager.setCurrentItem(0);
												mPluginScrollView.scrollToFirst();			
												showContentLoadSuccessZear();
												if(!sRefresh){
													View v = mainViewPagerAdapter.getView(0);
													if(v != null){
														PullToRefreshView mPullToRefreshView = (PullToRefreshView) v.findViewById(R.id.home_main_pull_refresh_view);
														mPullToRefreshView.headerRefreshing();
													}else{
														concurrenceExcutor.appendTask(new RefreshNewTask(parentActivity, 0,partListDTO.getPartList(), v, null));
													}
												}
											}
										}
									}	
								}
							}
						}
					}, 600);
				}else if(homeMenuItem.getId().equals("contribute")&&homeMenuItem.getMoreentry().equals("0")){
					if(ILoginService.getIntance().isUserLogin()){
						CusTomTable cusTomTable=new CusTomTable();
						// The owner id comes from the publishcontent preferences and defaults to
						// the constant id. The URL carries it with the app id, user id and session
						// id.
						SharedPreferences  contributeSp = AppSystem.getInstance().getContext().getSharedPreferences("publishcontent", Context.MODE_PRIVATE);
						String orgId = contributeSp.getString("ownerid","00000000-0000-0000-0000-000000000000");
						String appId= AppSystem.getInstance().getAppId();
						cusTomTable.setHrefUrl(AddressConfig.getInstance().getAddress("NewsAddress")+"MApp/FromApp?orgId="+orgId+"&paperId="+appId+"&userId="+ContextDTO.getCurrentUserId()+"&sessionId="+ContextDTO.getCurrentSessionId()+ "&fm=1");
						
						cusTomTable.setName("投稿");
						UploadChromeClient.startHtmlActivity(parentActivity, cusTomTable);
					}else{
						startActivity(new Intent(parentActivity, LoginActivity.class));
					}
				}else if(homeMenuItem.getId().equals("free")&&homeMenuItem.getMoreentry().equals("0")){
					 String url = "";
					// The item's own URL is used when set, otherwise the configured fallback; it
					// opens in an external viewer through ACTION_VIEW.
					if(!TextUtils.isEmpty(homeMenuItem.getURL())){
						url=homeMenuItem.getURL();
					}else{
					 url = AddressConfig.getInstance().getAddress("CREATEAddress")+"Phone/app-business.html?spreadFlag=1&spreadId=NWQ4YTQ4MzMtN2YyMS00NGI2LTljMjMtZjE5ZGY2ODgzY2I2";
					}
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}else if(homeMenuItem.getId().equals("quality")&&homeMenuItem.getMoreentry().equals("0")){
					// Opens the ads-wall URL in the web component when it is present; otherwise a
					// toast says it is missing.
					if(NormalWebComponentReflection.hasNormalWeb()){
						CusTomTable cusTomTable=new CusTomTable();
						cusTomTable.setHrefUrl(BusinessUtil.getAdsWallUrl());
						cusTomTable.setName(homeMenuItem.getName());
						NormalWebComponentReflection.executeStartHtmlActivity(parentActivity, cusTomTable);
					}else{
						BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("没有集成相关组件");
					}					
				}else if(homeMenuItem.getId().equals("luck")&&homeMenuItem.getMoreentry().equals("0")){
					// Needs the gold component and a login. A missing web-content class shows a
					// toast and returns false.
					if(GoldReflection.hasGold()){
						if(ILoginService.getIntance().isUserLogin()){
							String hrefUrl = AddressConfig.getInstance().getAddress("GameAddress")+"lottInfo/list";
							String webName = "好运来";
							String code = "LotteryInfo";
							Class c=GoldReflection.BaseWebContentActivityClass();
							if(c==null){
								BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("没有集成好运来组件");
								return false;
							}
							Intent intent = new Intent(parentActivity,GoldReflection.BaseWebContentActivityClass());
							String url = hrefUrl + "?appId=" + AppSystem.getInstance().getAppId();
							// code is always "LotteryInfo" here, so the session id, the device id
							// and the "from" extra are always added.
							if(code != null && code.equalsIgnoreCase("LotteryInfo")){
								url += "&sessionId="+ContextDTO.getCurrentSessionId()+"&deviceId="+((TelephonyManager) parentActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
								intent.putExtra("from", "fromLottery");
							}
							intent.putExtra("url", url);
							intent.putExtra("name", webName);
							intent.putExtra("code", code);			
							startActivity(intent);
						}else{
							startActivity(new Intent(parentActivity,LoginActivity.class));
						}
					}else{
						BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort("没有集成相关组件");
					}
					
					
				}else{
					super.click(context, homeMenuItem);
				}
				return false;
			}
			
			@SuppressWarnings("deprecation")
			public void gotoBrowers(JHMenuItem item, Context context){
				// Trade items get the tuwen type, the user id (empty when logged out) and source
				// tags appended. The inner web view opens only when relationId is non-empty.
				if(item.getId().startsWith("trade")){
					String relationId = (String) item.getCustomValues().get("relationId");
					String url = item.getURL();
					String newUrl;
					if(ILoginService.getIntance().isUserLogin()){
						newUrl = url+"&type=tuwen"+"&user="+ContextDTO.getUserId()+"&SrcType=35&SrcTagId="+AppSystem.getInstance().getAppId();
					}else{
						newUrl = url+"&type=tuwen"+"&user="+"&SrcType=35&SrcTagId="+AppSystem.getInstance().getAppId();
					}
					item.setURL(newUrl);
					if (relationId != null && relationId.length() > 0) {
						gotoInnerWebview(item,context);
					}
				}else{
					super.gotoBrowers(item, context);
				}
			}
			private void gotoInnerWebview(JHMenuItem item, Context context) {
				// Opens the item's URL, relation id and name in the web component, or shows a
				// toast when the component is missing.
				if(NormalWebComponentReflection.hasNormalWeb()){
					CusTomTable cusTomTable=new CusTomTable();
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
	private void resetData() {
		// Only style "0" has these buttons. Each dot is recomputed from its source: gold status,
		// contact messages, square messages and the per-user recommendations flag.
		if(TextUtils.equals("0", uiStyle)){
			menuView.notifyPress("home");
			notifyGoldStatus(gold);
			boolean hasNotReadMsg = ContactReflection.hasNewMessageInNews(ContextDTO.getCurrentUserId());
					if (hasNotReadMsg) {
						if (contact != null) {
							contact.setVisiblePoint(View.VISIBLE);
						}
					} else {
						if (contact != null) {
							contact.setVisiblePoint(View.GONE);  
						}
					}
					boolean squareHasMessage= SquareReflction.hasSquareMessage(parentActivity);
					if(squareHasMessage){
						   if(square!=null){
								square.setVisiblePoint(View.VISIBLE);
							}
					}else{
						   if(square!=null){
								// A square without messages hides its dot with INVISIBLE; the
								// other buttons use GONE.
								square.setVisiblePoint(View.INVISIBLE);
							 }
					}
					boolean b = CustomShared.getIntance(AppSystem.getInstance().getContext()).getBoolean("recommentsreddot" + ContextDTO.getCurrentUserId());
					if(b){
						if(btnMore!=null){
							btnMore.setVisiblePoint(View.VISIBLE);
						}
					}else{
						if(btnMore!=null){
							btnMore.setVisiblePoint(View.GONE);
						}
					}
		}
		
		
		
	}
	@Override
	public void setMenuIconDot(final int num) {
		// Moves to the UI thread. A count of zero or less hides the title icon, and the count is
		// always passed on to the home button.
		parentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(num <= 0) {
					hasMessage.setVisibility(View.INVISIBLE);
				} else {
					hasMessage.setVisibility(View.VISIBLE);
				}

				home.setNoReadCount(num);
			}
		});
	}

}
