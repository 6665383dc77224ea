/*
 * Shows a forum column as a tab strip over a ViewPager, where each page holds a pull-to-refresh
 * list of posts. Once the start-up flag "finish_firstParts" is set, getData reads the part list
 * from PartListDBHelper, or fetches it with GetFirstPage when the cache is empty, and
 * initMainAdapter wires it into the pager and tab strip. Selecting a page posts a delayed message
 * to handlerPager, which runs changeData and loadPart; loadPart queues a RefreshPartForumTask
 * whose results come back to doTaskSuccess, where a ForumDataAdapter is bound to that page's list.
 * All network and database tasks go through one ConcurrenceExcutor and share partListDTO,
 * currentIndex and turnViewPagerAdapter. Praise and comment counts changed on other screens are
 * patched into the cached lists through onActivityResult and sendCommentSuccess.
 */
package com.jh.news.forum.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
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

import com.DependencyManage.ShareReflection;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.upload.UpLoadService;
import com.jh.common.utils.DateUtils;
import com.jh.common.utils.ElementJudgeUtil;
import com.jh.eventControler.EventControler;
import com.jh.exception.JHException;
import com.jh.net.NetworkUtils;
import com.jh.news.R;
import com.jh.news.com.utils.Configure;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.forum.callback.ForumSendCommentListenerManager;
import com.jh.news.forum.callback.ForumShareImpl;
import com.jh.news.forum.callback.IGetForumAuthorCallback;
import com.jh.news.forum.callback.ISendCommentCallback;
import com.jh.news.forum.task.GetForumAuthorInfoTask;
import com.jh.news.forum.task.LoadMoreNewsForumTask;
import com.jh.news.forum.task.RefreshPartForumTask;
import com.jh.news.imageandtest.activity.BaseFragment;
import com.jh.news.imageandtest.bean.PartCurrentIndexDto;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.more.activity.SettingActivity;
import com.jh.news.news.activity.NewsDialog;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnPartDTO;
import com.jh.news.news.view.ChildViewPager;
import com.jh.news.start.preferences.LoadingHelper;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.HomeSharedPrefreshUtil;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.MainViewPagerLisener;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.PartListDTO;
import com.jh.news.v4.PluginScrollViewNew;
import com.jh.news.v4.newui.RedPointManagement;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.jh.squareinterface.entry.AppEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the pager adapter's page loader, the page-change target of MainViewPagerLisener, the
 * header and footer listener of every page's PullToRefreshView, and a listener for sent comments.
 */
public class ForumFragment extends BaseFragment implements NewViewPagerAdapter.ILoadProNextPartInfo,
        MainViewPagerLisener.IDoTaskOnPageSelected, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, ISendCommentCallback {

	public static final int COLUMNGONE = 10;
	/**
	 * Message code whose data bundle carries an int "usercount"; the handler shows that number in
	 * online_userscount.
	 */
	public static final int USERS_COUNT = 101;
	public static final int EXITAPPLICATION = 1000;
    /**
     * Request code for the detail screen; an OK result from it makes notifyListData patch the
     * current page's list.
     */
    public static final int REQUEST_CODE_GO_TO_NEWS_CONTENT = 5000; // 去详情页面
	private Map<String, Boolean> isAutoRefreshState = new HashMap<String, Boolean>();
	private Animation loadAnimation;

	private String uiStyle;

	public ForumFragment() {
		super();
	}

	/**
	 * Emptied at the end of each changeData call.
	 */
	private List<String> tempList = new ArrayList<String>();

	/**
	 * Lets loadPartInfo show the fragment-wide loading layout only for the first load of page 0.
	 */
	private boolean firstIn = true;
	public static boolean hasShowHeyDialog = false;


	/**
	 * Index of the selected part in partListDTO's part list and of the pager page. It is changed
	 * by page selection, by re-location in doTaskSuccess and by clamping in
	 * initMainAdapterOrListener.
	 */
	private int currentIndex = 0;
	private final int listViewCount = 0;
	/**
	 * Set by onFooterRefresh so the next doTaskSuccess only notifies the existing adapter instead
	 * of setting it again. doTaskSuccess then flips it back to false.
	 */
	private boolean partUpRefresh = false;
	private String defaultPaperId;
	ForumDataAdapter forumDataAdapter;
	private PartListDTO partListDTO;
	/**
	 * Blocks a second item click while one is still being handled; it is restored after the read
	 * attempt, even when that attempt throws.
	 */
	private boolean onItemClick = true;
	/**
	 * Set when parts come from the cache or the first-page request. The first page-load success on
	 * the shown page then starts one header refresh and clears the flag.
	 */
	private boolean needRefresh = false;
	private boolean homeClick = false;
	/**
	 * Created in onCreate, so getFirstPage, loadPartInfo and the refresh listeners can run only
	 * after onCreate.
	 */
	private ConcurrenceExcutor concurrenceExcutor;
	private PluginScrollViewNew mPluginScrollView;
	private ListView newsListView;
	private LinearLayout ll;
	private LinearLayout netnotdate;
	private LinearLayout addshareview;
	private IshareView shareView;
	private LinearLayout loading;
	private TextView online_userscount;
	/**
	 * Only USERS_COUNT leads to any work here; the other codes are matched and ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (msg.what == USERS_COUNT) {
				int usercount = msg.getData().getInt("usercount");
				online_userscount.setVisibility(View.VISIBLE);
				online_userscount.setText(getString(R.string.online_num) + usercount);
			} else if (msg.what == SWITCHIAMGE) {
			} else if (msg.what == EXITAPPLICATION) {
			}
		};
	};
	private NewHomeViewPagerAdapter turnViewPagerAdapter;
	private Button activity_news_content_return;

	private TextView defaultpapertitle;

	protected HashMap<String, Boolean> beforLoadHashMap = new HashMap<String, Boolean>();

	private static final int START_PUBLISH_ACTIVITY = 1000;
	private static final int SWITCHIAMGE = 1005;
	/**
	 * Each message's what field is a page position, not a message type. changeData receives it,
	 * and any exception it throws is printed so the handler keeps running.
	 */
	private Handler handlerPager = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				changeData(msg.what);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private MainViewPagerLisener turnViewPagerListener;
	private ChildViewPager turnViewPage;
	/**
	 * Position of the last delayed page message, kept so the next selection can remove it before
	 * posting its own.
	 */
	private int lastId;
	private Activity parentActivity;
	private String strTitle;
	private PartCurrentIndexDto currentIndexDto;
	boolean IsContributor;
	private Button contributor;
	private int partType;
	private int hasNoRead;

	/**
	 * defaultPaperId goes both to the base class through setParentId and to the local field that
	 * every task and cache lookup uses. currentIndexDto holds a page and a row to restore once
	 * data is shown.
	 */
	public ForumFragment(String defaultPaperId,
			PartCurrentIndexDto currentIndexDto, String strTitle, int partType,
			int hasNoRead, boolean IsContributor) {
		super();
		this.setParentId(defaultPaperId);
		this.currentIndexDto = currentIndexDto;
		this.strTitle = strTitle;
		this.defaultPaperId = defaultPaperId;
		this.partType = partType;
		this.parentActivity = getActivity();
		this.hasNoRead = hasNoRead;
		this.IsContributor = IsContributor;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((NewsApplication) AppSystem.getInstance().getContext())
				.setfaceTheme(null);
		super.onCreate(savedInstanceState);
		EventControler.getDefault().register(this);
		if (parentActivity == null) {
			parentActivity = getActivity();
		}
		concurrenceExcutor = new ConcurrenceExcutor(3);
		((NewsApplication) AppSystem.getInstance().getContext()).showHome();
		// When both image-loading settings read 0, the always-load setting is written as 1.
		if (UserSettingHelper.getLoadImageType_noAlways(parentActivity) == 0
				&& UserSettingHelper.getLoadImageType_onlywifi(parentActivity) == 0) {
			UserSettingHelper
					.setLoadPicWhenReadNews_always(parentActivity, 1);
		}
		// The layout type is read once from appId.xml in the assets.
		uiStyle = AppSystem.getInstance().readXMLFromAssets("appId.xml",
				"layoutType");
	}

	/** Loads the part list once the start-up flow has marked its first parts done. */
	private SharedPreferences.OnSharedPreferenceChangeListener firstPartsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
			if ("finish_firstParts".equals(key) && sp.getBoolean(key, false)) {
				// Unregistering before initData means a later write of the same key cannot load
				// the part list a second time.
				sp.unregisterOnSharedPreferenceChangeListener(this);
				initData();
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the preference listener is harmless when it was never registered, because the
		// flag was already set when the view was built.
		EventControler.getDefault().unregister(this);
		parentActivity.getSharedPreferences("startinitactivity", Context.MODE_PRIVATE)
				.unregisterOnSharedPreferenceChangeListener(firstPartsListener);

	}

	/**
	 * Falls back to the default newspaper name when strTitle is null or empty.
	 */
	private void setTitle() {
		if (!TextUtils.isEmpty(strTitle)) {
			defaultpapertitle.setText(strTitle);
		} else {
			defaultpapertitle.setText(NewsApplication.getDefaultNewspaperName());
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_forum_list, null);
		initView(view);
		addshareview = (LinearLayout) view
				.findViewById(R.id.forum_addshareview);
		loading = (LinearLayout) view.findViewById(R.id.InLoading_ll);
		// This listener is removed again in onDestroy.
		ForumSendCommentListenerManager.getInstance().addListener(this);
		// The part list is loaded only after the start-up flow has marked its first parts done.
		// Until then only the loading view shows, and firstPartsListener waits for the flag.
		boolean finish = parentActivity.getSharedPreferences(
				"startinitactivity", Context.MODE_PRIVATE).getBoolean("finish_firstParts", false);
		if (finish) {
			initData();
		} else {
			loading_ing(loading);
			parentActivity.getSharedPreferences("startinitactivity", Context.MODE_PRIVATE)
					.registerOnSharedPreferenceChangeListener(firstPartsListener);
		}
		return view;
	}

	/**
	 * 添加分享控件
	 */
	private void initShareView() {
		// The share view comes from ShareReflection. It is added to addshareview at the bottom but
		// stays GONE until showShareLayout makes it visible. removeAllViews keeps at most one
		// share panel in the container.
		ElementJudgeUtil.shareElement(new ElementJudgeUtil.IElementJudgeBack() {
			@Override
			public void success() {
				shareView = ShareReflection.reflectShareView(parentActivity);
				if (shareView != null) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.gravity = Gravity.BOTTOM;
					addshareview.removeAllViews();
					addshareview.addView((RelativeLayout) shareView, lp);
					((RelativeLayout) shareView).setVisibility(View.GONE);
				}
			}

			@Override
			public void faild(int elementType, String msg) {
				// Reports a failed share element with a short toast.
				BaseToastV.getInstance(parentActivity).showToastShort("分享失败");
			}
		});
	}

	/**
	 * 显示分享
	 */
	private void showShareLayout() {
		// Each call first hands the share view a cancel button that hides the panel again, then
		// switches the panel between visible and gone.
		cancleButton cancleButton = new cancleButton() {

			@Override
			public void click() {
				hideShareLayout();

			}
		};
		ShareReflection.executeSetGridViewAndSetCancleButton(shareView,
				cancleButton); // 反射，设置监听器
		if ((shareView != null && ((RelativeLayout) shareView).getVisibility() == View.INVISIBLE)
				|| ((RelativeLayout) shareView).getVisibility() == View.GONE) {
			((RelativeLayout) shareView).setVisibility(View.VISIBLE);
		} else {
			((RelativeLayout) shareView).setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏分享
	 */
	private void hideShareLayout() {
		// Does nothing when no share view exists or it is already hidden. It is called on list
		// scrolls, page changes and pause.
		if (shareView != null
				&& ((RelativeLayout) shareView).getVisibility() == View.VISIBLE) {
			((RelativeLayout) shareView).setVisibility(View.GONE);
		}
	}

	// 启动loading
	public void loading_ing(View view) {
		// Does nothing while no activity is attached. The view passed in must contain
		// custom_content_loading_image, which gets the looping loading animation.
		if (parentActivity != null) {
			// 加载动画
			loadAnimation = AnimationUtils.loadAnimation(parentActivity,
					R.anim.loading_anim);
			View image = view.findViewById(R.id.custom_content_loading_image);
			image.startAnimation(loadAnimation);
			view.setVisibility(View.VISIBLE);
		}
	}

	// 停止loading
	public void loading_finish(View view) {
		// Only hides the loading view; the animation on its image is not cancelled here.
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	private void initView(View view) {
		// Uses parentActivity's window, so it relies on onCreate having set parentActivity before
		// onCreateView runs.
		quitFullScreen();
		if (LoadingHelper.getUserPreferences(parentActivity) == 4) {
			LoadingHelper.setUserPreferences(parentActivity, 5);
		}
		initViewById(view);
		setTitle();
		partContributor(IsContributor, defaultPaperId,
				view.findViewById(R.id.contributor));
	}

	@Override
	public void hasNews(String parentId) {
		try {
			// Shows on the tab for parentId the unread count that RedPointManagement keeps for
			// that second-level id; failures are printed and ignored.
			mPluginScrollView.hasNew(parentId, RedPointManagement.getInstance()
					.getNoReadByLevelTwo(parentId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the cache-then-network load of the part list for this paper.
	 */
	public void initData() {
		getData(getDefaultPaperId());// 从数据库获取数据

	}

	protected void startSetting() {
		Intent intent = new Intent(parentActivity, SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * Needs partListDTO to be non-null; GetFirstPage.success replaces a null result with an empty
	 * DTO for that reason. The adapter is created once, and later calls only swap its parts.
	 */
	private void initMainAdapter() {
		List<PartDTO> parts = partListDTO.getPartList();
		if (turnViewPagerAdapter == null) {
			turnViewPagerAdapter = new NewHomeViewPagerAdapter(parts,
					parentActivity, defaultPaperId);
		}
		turnViewPagerAdapter.setParts(parts);
		if (parts != null && parts.size() != 0) {
			mPluginScrollView.setVisibility(View.VISIBLE);
			ll.setVisibility(View.VISIBLE);
			showContentLoadSuccess();
			turnViewPagerAdapter.setViewId(R.layout.home_main_pager_forum);
			turnViewPagerAdapter.setLoadInfo(this);
			turnViewPage.setAdapter(turnViewPagerAdapter);
			// The saved index is restored only if it is inside the list and the part there has the
			// saved id. For example, saved index 2 for part X restores to 2 only when X is still
			// at index 2; otherwise currentIndex keeps its value.
			if (currentIndexDto != null
					&& partListDTO.getPartList().size() > currentIndexDto
							.getCurrenIndex()) {
				PartDTO partDTO = partListDTO.getPartList().get(
						currentIndexDto.getCurrenIndex());
				if (currentIndexDto.getPartDTO() != null
						&& partDTO.getPartId().equals(
								currentIndexDto.getPartDTO().getPartId())) {
					currentIndex = currentIndexDto.getCurrenIndex();
				}
			}

			// The tab strip gets its own list of name and id pairs, one per part, in pager order.
			List<ReturnPartDTO> dtos = new ArrayList<ReturnPartDTO>();
			for (PartDTO partDTO : parts) {
				ReturnPartDTO dto = new ReturnPartDTO();
				dto.setPartName(partDTO.getPartName());
				dto.setPartId(partDTO.getPartId());
				dtos.add(dto);
			}
			mPluginScrollView.setTestList(dtos);
			mPluginScrollView.setViewPager(turnViewPage);

			// A single part with an empty name hides the tab strip and its container, so the
			// column shows as one plain list.
			if (partListDTO.getPartList().size() == 1) {
				PartDTO dto = partListDTO.getPartList().get(0);
				if (dto.getPartName().equals("")) {
					mPluginScrollView.setVisibility(View.GONE);
					ll.setVisibility(View.GONE);
				} else {
					ll.setVisibility(View.VISIBLE);
					mPluginScrollView.setVisibility(View.VISIBLE);
				}
			} else {
				ll.setVisibility(View.VISIBLE);
				mPluginScrollView.setVisibility(View.VISIBLE);
			}
			// Index 0 is not selected explicitly here; only a non-zero restored index moves the
			// tab highlight.
			if (currentIndex > 0) {
				mPluginScrollView.buttonSelected(currentIndex);
			}
			// The listener is created once and pointed back at this fragment on every call.
			if (turnViewPagerListener == null) {
				turnViewPagerListener = new MainViewPagerLisener();
			}
			turnViewPagerListener.setDoTask(this);
			turnViewPage.setOnPageChangeListener(turnViewPagerListener);
			turnViewPage.setCurrentItem(currentIndex);
		} else {
			mPluginScrollView.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
			showContentLoadFail();
		}

	}

	/**
	 * Rebuilds the tab labels from the given parts and clamps currentIndex into the valid range.
	 * For example, index 5 with 3 parts becomes 2, and any index with an empty list becomes 0.
	 */
	public void initMainAdapterOrListener(List<PartDTO> parts) {
		// Copies the caller's list so the loop below does not walk the list the caller passed in.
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
			currentIndex = dtos.size() - 1;
			if (currentIndex < 0) {
				currentIndex = 0;
			}
		}
		mPluginScrollView.buttonSelected(currentIndex);

	}

	/**
	 * 初始化listView
	 * 
	 * @param newsListView
	 * @param turnTop
	 */
	private void newsListViewSetScrollListener(final ListView newsListView,
			final ImageView turnTop) {
		turnTop.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				newsListView.setSelection(0);
			};
		});
		newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change hides the share panel, so it never stays open over a
				// moving list.
				hideShareLayout();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The first scroll past the top posts COLUMNGONE once and clears hotSpotVisible.
				// The top button shows only while the first row is off screen.
				if (!Configure.isHeaderRefreshBoolean && firstVisibleItem > 0
						&& Configure.hotSpotVisible) {
					handler.sendEmptyMessage(COLUMNGONE);
					Configure.hotSpotVisible = false;
				}
				if (firstVisibleItem > 0) {
					// Configure.isQieHuan is set to true the first time the list leaves its first
					// row, and nothing in this code clears it again.
					if (!Configure.isQieHuan) {
						Configure.isHeaderRefreshBoolean = false;
						Configure.hotSpotVisible = true;// 显示提示框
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
	 * The fragment becomes both the header and footer listener of the given pull view, so every
	 * page's refreshes come back to onHeaderRefresh and onFooterRefresh.
	 */
	private void initPullToRefreshTask(PullToRefreshView mPullToRefreshView) {
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

	}

	private String getDefaultPaperId() {
		return defaultPaperId;
	}

	/**
	 * Cached parts are shown at once, and needRefresh makes the first page that loads also refresh
	 * from the network. Without cached parts, GetFirstPage fetches the list instead.
	 */
	private void getData(String defaultPaperId) {
		// 先查询数据库有没有，如果有，直接输出数据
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

	private void initViewById(View view) {
		activity_news_content_return = (Button) view
				.findViewById(R.id.activity_news_forum_content_return);

		mPluginScrollView = (PluginScrollViewNew) view
				.findViewById(R.id.horizontalScrollView);
		ll = (LinearLayout) view.findViewById(R.id.linearlayout);
		netnotdate = (LinearLayout) view.findViewById(R.id.netnotdate);
		turnViewPage = (ChildViewPager) view.findViewById(R.id.mainViewPager);
		defaultpapertitle = (TextView) view.findViewById(R.id.defaultpapertitle_forum);
		// Tapping the no-data area retries the first-page request.
		netnotdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFirstPage();
			}
		});

		// The return button casts the host to HomePaperActivity, so this fragment must be hosted
		// by that activity.
		activity_news_content_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (parentActivity != null) {
					((HomePaperActivity) parentActivity).finishActivity();
				}
			}
		});

	}

	protected void startPublishActivity() { // 公者发布
		int partType = this.partType;
		if (partListDTO != null && partListDTO.getPartList() != null
				&& partListDTO.getPartList().size() > 0) {
			String parentId = partListDTO.getPartList().get(currentIndex)
					.getPartId();
			int orderStutas = partListDTO.getPartList().get(currentIndex)
					.getOrderStatus();
		}
	}

	/**
	 * GetFirstPage reports back through its success and fail methods, both of which end in
	 * initMainAdapter.
	 */
	private void getFirstPage() {
		concurrenceExcutor.appendTask(new GetFirstPage());
	}

	/**
	 * 获取作者 信息没有返回
	 * 
	 * @param part
	 * @param newsList
	 */
	private void getAuthorData(PartDTO part, List<ReturnNewsDTO> newsList) {
		GetForumAuthorInfoTask forumAuthorTask = new GetForumAuthorInfoTask(
				parentActivity, part, newsList);
		forumAuthorTask
				.setCallback(new IGetForumAuthorCallback() {

					@Override
					public void getForumAuthorInfo() {
						List<PartDTO> partList = partListDTO.getPartList();
						if (partList != null) {
							for (int i = 0; i < partList.size(); i++) {
								View view = turnViewPagerAdapter.getView(i);
								try {
									ListView listview = (ListView) view
											.findViewById(R.id.home_main_pager_newslistview);
									((ForumDataAdapter) listview.getAdapter())
											.notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}

					}
				});
		concurrenceExcutor.appendTask(forumAuthorTask);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the static message callback and the application's dot handler while this screen
		// is paused, and hides the share panel.
		AppEnvironment.messageCallback = null;
		((NewsApplication) parentActivity.getApplication()).setDotImpl(null);
		hideShareLayout();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // The two request codes are checked separately, so each result reaches its own handler.
        if (requestCode == REQUEST_CODE_GO_TO_NEWS_CONTENT && resultCode == Activity.RESULT_OK) {
            notifyListData(data);
        }
		// Request 15 returns from the comment screen; left with back, it brings no data. A missing
		// "count" extra gives -1, which means increment.
		if (requestCode == 15 && data != null) { // 评论,返回
			String newsId = data.getStringExtra("newsId");
			String partId = data.getStringExtra("partId");
			int count = data.getIntExtra("count", -1);
			// The guard keeps currentIndex inside the part list, because a blank partId is
			// resolved through it.
			if (partListDTO != null && partListDTO.getPartList() != null &&partListDTO.getPartList().size() > currentIndex) {
				notifyForumDataWithComment(newsId, partId, count);
			}
		}
	}

	/**
	 * Reads "newsID", "newsPosition" and "count" from the detail result. If the row at
	 * newsPosition still has that id, a count above 0 becomes its praise count and a count of 0 or
	 * less removes the row. For example, count 0 for row 3 deletes row 3. A missing "newsPosition"
	 * reads as 0.
	 */
	private void notifyListData(Intent data) {
		if (turnViewPage != null && turnViewPage.getAdapter() != null) {
			NewViewPagerAdapter adapter = (NewViewPagerAdapter) turnViewPage
					.getAdapter();
			View currentView = adapter.getView(currentIndex);
			if (currentView != null) {
				ListView listview = ((ListView) currentView
						.findViewById(R.id.home_main_pager_newslistview));
				if (data != null && data.getExtras() != null) {
					String newsId = data.getStringExtra("newsID");
					int newsPosition = data.getExtras().getInt(
							"newsPosition");
					int count = data.getExtras().getInt("count");// 点赞数量
					// Without a news id nothing is patched, and the empty-list check below is
					// skipped as well.
					if (newsId == null) {
						return;
					}
					List<ReturnNewsDTO> dtos = ((ForumDataAdapter) listview
							.getAdapter()).getList();
					if (dtos != null) {
						ReturnNewsDTO dto = dtos.get(newsPosition);
						if (dto.getNewsId().equalsIgnoreCase(newsId)) {
							if (count > 0) {
								dto.setPraisesCount(count);
							} else {
								dtos.remove(newsPosition);
							}
						}
					}
				}
				// An empty adapter, or one whose only item is a List header, switches the page to
				// its no-data panel.
				if (listview.getAdapter() != null) {
					int count = listview.getAdapter().getCount();
					if (count == 0) {
						refreshListNullNews(currentView, listview);
					} else if (count == 1) {
						// 如果只有头，也显示空白页
						if (listview.getAdapter().getItem(0) instanceof List) {
							refreshListNullNews(currentView, listview);
						}
					}
					((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Hides the list and its pull view and shows the no-data panel. Tapping the panel reloads the
	 * part at currentIndex through RefreshDataClickListener.
	 */
	protected void refreshListNullNews(View currentView, ListView listview) {
		LinearLayout ll_partnodata = (LinearLayout) currentView
				.findViewById(R.id.ll_partnodata);
		ll_partnodata.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		PullToRefreshView mPullToRefreshView = (PullToRefreshView) currentView
				.findViewById(R.id.home_main_pull_refresh_view);
		if (mPullToRefreshView != null) {
			mPullToRefreshView.setVisibility(View.GONE);
		}
		ll_partnodata
				.setOnClickListener(new RefreshDataClickListener(currentIndex,
						currentView));
	}

	protected void setFullScreen() {
		parentActivity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	/**
	 * Clears FLAG_FULLSCREEN in the window attributes and also clears FLAG_LAYOUT_NO_LIMITS, so
	 * the list is laid out below the status bar.
	 */
	protected void quitFullScreen() {
		final WindowManager.LayoutParams attrs = parentActivity.getWindow()
				.getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		parentActivity.getWindow().setAttributes(attrs);
		parentActivity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * Called the first time a page is shown. It ends any pull state left on the page, hides its
	 * list with INVISIBLE so the layout keeps its size, starts the page spinner and queues the
	 * load. The page is marked loaded as soon as the task is queued, so changeData does not queue
	 * it a second time.
	 */
	@Override
	public void loadPart(int position, View view) {
		try {
		    PullToRefreshView pullView = (PullToRefreshView) view.findViewById(R.id.home_main_pull_refresh_view);
            if(pullView!=null) {
                pullView.onFooterRefreshComplete();
                pullView.onHeaderRefreshComplete();
            }

            ListView listView = (ListView) view
					.findViewById(R.id.home_main_pager_newslistview);
			if (listView != null) {
				listView.setVisibility(View.INVISIBLE);
			}
			view.findViewById(R.id.vpItemLoadingImg).startAnimation(
					AnimationUtils.loadAnimation(AppSystem.getInstance()
							.getContext(), R.anim.loading_anim));
            loadPartInfo(position,view);
			turnViewPagerAdapter.setLoadedMap(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void loadPartInfo(int position, View view) {
        // The page view carries currentIndex and the fragment's loading layout as tags for the
        // task.
        view.setTag(currentIndex);
        view.setTag(R.id.InLoading_ll, loading);
        if (position==0 && firstIn) {
            loading_ing(loading);
            firstIn = false;
        }
        RefreshPartForumTask task = new RefreshPartForumTask(
                parentActivity, position,
                partListDTO.getPartList(), view, null,
                defaultPaperId) {
            // Remembers whether getNetData chose the network, so doTaskSuccess can tell a cache
            // load from a network load.
            boolean getNetData = false;

            @Override
            protected boolean getNetData() {
                // The network is used only when neither the in-memory part nor its database copy
                // has news. When the database copy has news, it replaces the part at the same
                // index in both parts and tempParts. For example, if part 1 is empty in memory but
                // has 20 stored news, index 1 takes the stored part and no request is made.
                String partId = part.getPartId();
                boolean result = false;
                if (!LoadMoreNewsForumTask.partHasNews(part)) {
                    PartDTO tempPart = PartListDBHelper
                            .getInstance().getPartDTO(
                                    partId);
                    if (!LoadMoreNewsForumTask.partHasNews(tempPart)) {
                        result = true;
                    } else {
                        int index = getPartIndex(
                                partId, parts);
                        parts.remove(index);
                        tempParts.remove(index);
                        parts.add(index,
                                tempPart);
                        tempParts.add(index,
                                tempPart);
                        result = false;
                    }
                }
                getNetData = result;
                return result;
            }

            @Override
            protected void doTaskSuccess(
                    List<PartDTO> preParts,
                    List<PartDTO> parts, int position, boolean b,
                    boolean hasChangePart, List<ReturnNewsDTO> editList) {
                // The loaded part at this task's position is copied into the fragment's part list
                // before binding.
                if (parts != null && parts.size() > 0) {
                    partListDTO.getPartList().set(
                            this.position,
                            parts.get(this.position));
                }
                // Passes the fragment's own list as both the old and the new list, and hasMessage
                // as false.
                ForumFragment.this.doTaskSuccess(partListDTO.getPartList(),
                        partListDTO.getPartList(), this.position, false,
                        hasChangePart, editList);
                // 解决重复请求
                if ((!getNetData || position == 0) && parts != null && !parts.isEmpty() &&turnViewPagerAdapter!=null) {
                    // A follow-up header refresh runs only after a cache load or a load of page 0,
                    // only for the page now shown, and only while needRefresh is set. Clearing
                    // needRefresh keeps it to one network refresh.
                    if (position == 0) {
                        turnViewPagerAdapter.setFirst(true);
                    }
                    View mView = turnViewPagerAdapter
                            .getView(position);
                    if (mView != null && needRefresh
                            && position == currentIndex) {
                        PullToRefreshView refreshView = (PullToRefreshView) mView
                                .findViewById(R.id.home_main_pull_refresh_view);
                        // 添加下拉刷新任务
                        initPullToRefreshTask(refreshView);
                        refreshView.headerRefreshing();
                        needRefresh = false;
                    }
                }
            }
        };
        concurrenceExcutor.appendTask(task);
    }

    /**
     * Fast swipes are debounced. Each selection removes the pending message of the last one and
     * posts its own 500 ms later. For example, swiping 1, 2, 3 within half a second removes the
     * messages for 1 and 2, so only page 3 is loaded.
     */
    @Override
	public void doTaskOnPageSelected(int position) {
		currentIndex = position;
		mPluginScrollView.buttonSelected(position);
		handlerPager.removeMessages(lastId);
		handlerPager.sendEmptyMessageDelayed(position, 500);
		lastId = position;
		hideShareLayout();
	}

	private void changeData(int position) {
		// A page with no loaded flag, or a false one, is loaded now.
		if (turnViewPagerAdapter.getLoadMap(position) == null
				|| turnViewPagerAdapter.getLoadMap(position) == false) {
			View view = turnViewPagerAdapter.getView(position);
            loadPart(position,view);
		}
		// Uses currentIndex rather than position: by the time the delayed message runs, currentIndex
		// holds the page the user is actually on.
		View view = ((NewViewPagerAdapter) turnViewPage.getAdapter())
				.getView(currentIndex);
		if (view != null) {
			newsListView = (ListView) view
					.findViewById(R.id.home_main_pager_newslistview);
			// A tab that shows new content starts a header refresh on the visible page.
			if (mPluginScrollView.hasNew(position)) {
				PullToRefreshView pullView = (PullToRefreshView) view
						.findViewById(R.id.home_main_pull_refresh_view);
				initPullToRefreshTask(pullView);
				pullView.headerRefreshing();
			}
		}
		if (parentActivity != null) {
			changeScrollStateChanged();
		}
		// Landing on page 0 discards the saved restore position.
		tempList.clear();
	}

	@Override
	public void fragmentExit() {
		super.fragmentExit();
		// The saved restore position is dropped before exit may ask about pending uploads.
		currentIndexDto = null;
		exit();
	}

	/**
	 * Only when UpLoadService still has tasks does a dialog appear. The left button cancels all
	 * uploads and the right one only closes the dialog.
	 */
	private void exit() {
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
						}
					});
			uploadDialog.show();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Without a network connection the refresh ends at once with a toast, and no task is
		// queued.
		if(!NetworkUtils.isNetworkAvailable(AppSystem.getInstance().getContext())){
			BaseToastV
					.getInstance(AppSystem.getInstance().getContext())
					.showToastShort("当前网络连接不可用");
			view.onHeaderRefreshComplete();
			return;
		}
		View mView = turnViewPagerAdapter.getView(currentIndex);
		String partid = "";
		try {
			partid = partListDTO.getPartList().get(currentIndex)
					.getPartId();
			// The "last updated" label is read before the new time is stored. Storing first would
			// make the label always show the current time.
			String time = DateUtils.setCommentReplyTime_NoYear(
							HomeSharedPrefreshUtil.getInstance().getColumnRefreshTime(partid),false);
			 HomeSharedPrefreshUtil.getInstance().setColumnRefreshTime(new
			 Date(), partid);
			view.setLastUpdated(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// partid stays empty when the part lookup above fails, and the red point and tab marker
		// are then cleared for that empty id.
		RedPointManagement.getInstance().removeState(partid);
		mView.setTag(currentIndex);
		view.setTag(R.id.InLoading_ll, loading);
		// 属性传递
		concurrenceExcutor.appendTask(new RefreshNewTask(parentActivity,
				currentIndex, partListDTO.getPartList(), mView, view));
		mPluginScrollView.hasNew(partid, 0);

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Set before the task is queued, so the result appends to the list in place and does not
		// rebind it.
		partUpRefresh = true;
		try {
			View mView = turnViewPagerAdapter.getView(currentIndex);
			concurrenceExcutor.appendTask(new LoadMoreTask(parentActivity,
					currentIndex, partListDTO.getPartList(), mView, view));
		} catch (Exception e) {
		}
	}

	/**
	 * Load-more task for one part. Hot-news rearranging is turned off, the base success runs
	 * before the fragment binds the data, and a "no_net" error gets the network message instead of
	 * the general one.
	 */
	private class LoadMoreTask extends LoadMoreNewsForumTask {

		public LoadMoreTask(Context context, int position,
				List<PartDTO> partList, View view, PullToRefreshView pullView) {
			super(context, position, partList, view, pullView,ForumFragment.this.defaultPaperId);
		}

		@Override
		protected void rearrangeHotsNews(PartDTO part,
				List<HotSpotNewsDTO> newHots) {
		}

		@Override
		protected void doTaskSuccess(List<PartDTO> preParts,
				List<PartDTO> parts, int position, boolean hasMessage,
				boolean hasChangePart, List<ReturnNewsDTO> editList) {
			super.doTaskSuccess(preParts, parts, position, hasMessage,
					hasChangePart, editList);
			ForumFragment.this.doTaskSuccess(preParts, parts, position,
					hasMessage, hasChangePart, editList);
		}

		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			String failMsg = "获取数据失败";
			if ("no_net".equalsIgnoreCase(errorMessage)) {
				failMsg = "网络连接失败，请检查网络";
			}
			Toast.makeText(parentActivity, failMsg, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Binds a task's result to its page. prePosition starts as the task's position and follows
	 * that part's id when the part list has changed.
	 */
	private void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts,
			int position, boolean hasMessage, boolean hasChangePart, List<ReturnNewsDTO> editList) {
		int prePosition = position;
		String prePartId = "00000000-0000-0000-0000-000000000000";
		if (preParts != null && position < preParts.size()) {
			prePartId = preParts.get(position).getPartId();
		}
		// 如果栏目改变,重新定位
		if (hasChangePart && currentIndex < preParts.size()
				&& turnViewPagerAdapter != null) {
			String currentPartId = preParts.get(currentIndex).getPartId();
			int currentPosition = LoadMoreNewsForumTask.getPartIndex(
					currentPartId, parts);
			currentPosition = currentPosition < 0 ? 0 : currentPosition;
			turnViewPagerAdapter.setParts(parts);
			partListDTO.setPartList(parts);
			// The new part list is written to the database so the next cached start shows the same
			// order.
			PartListDBHelper.getInstance().insertPartList(partListDTO);
			currentIndex = currentPosition;
			int prePartPosition = LoadMoreNewsForumTask.getPartIndex(prePartId, parts);
			prePosition = prePartPosition == -1 && parts.size() > 0 ? 0 : prePartPosition;
			turnViewPagerAdapter.resetData(turnViewPage, currentPosition);
			turnViewPagerAdapter.notifyDataSetChanged();
			turnViewPage.setCurrentItem(currentIndex);
			handlerPager.removeMessages(lastId);
			// A fresh delayed message loads the page at the new position, just as a page selection
			// does.
			handlerPager.sendEmptyMessageDelayed(currentIndex, 500);
			lastId = currentIndex;
		}
		if (parts != null && parts.size() != 0) {
			turnViewPage.setVisibility(View.VISIBLE);
			// A single part with an empty name hides the tab strip, as in initMainAdapter.
			if (parts.size() == 1 && parts.get(0).getPartName().equals("")) {
				ll.setVisibility(View.GONE);
				mPluginScrollView.setVisibility(View.GONE);
			} else {
				ll.setVisibility(View.VISIBLE);
				mPluginScrollView.setVisibility(View.VISIBLE);
			}
			// Rebuilds the tab labels and keeps currentIndex within the new part list.
			initMainAdapterOrListener(parts);

			PartDTO part = parts.get(prePosition);
			View view = turnViewPagerAdapter.getView(prePosition);
			if (view != null) {
				newsListView = (ListView) view
						.findViewById(R.id.home_main_pager_newslistview);
				PullToRefreshView mPullToRefreshView = (PullToRefreshView) view
						.findViewById(R.id.home_main_pull_refresh_view);
				ImageView turnTop = (ImageView) view
						.findViewById(R.id.huitop);
				// The pull view holds its own list as a tag.
				mPullToRefreshView.setTag(newsListView);

				initPullToRefreshTask(mPullToRefreshView);
				forumDataAdapter = (ForumDataAdapter) newsListView
						.getAdapter();

				// A list that already has an adapter keeps it, so its state carries over to the
				// new data.
				if (forumDataAdapter == null) {
					forumDataAdapter = new ForumDataAdapter(
							parentActivity, ForumFragment.this);
				}
				// The share callback toggles the panel: when it is visible it is hidden, otherwise
				// the share view is built again and shown.
				forumDataAdapter
						.setShareCallback(new ForumShareImpl(parentActivity) {

							@Override
							protected void showShareLayout() {
								super.showShareLayout();
								if (ForumFragment.this.shareView != null
										&& ((RelativeLayout) ForumFragment.this.shareView)
												.getVisibility() == View.VISIBLE) {
									((RelativeLayout) ForumFragment.this.shareView)
											.setVisibility(View.GONE);
								} else {
									ForumFragment.this.shareView = null;
									ForumFragment.this.initShareView();
									if (ForumFragment.this.shareView != null) {
										setView(ForumFragment.this.shareView);
										ForumFragment.this.showShareLayout();
									}
								}

							}

							@Override
							protected void dismissShareLayout() {
								super.dismissShareLayout();
								ForumFragment.this.hideShareLayout();
							}

						});
				forumDataAdapter.setDataList(part);
				// A footer refresh only notifies the adapter, which keeps the list in place. Any
				// other load sets the adapter again, which rebinds the whole list.
				if (partUpRefresh) {
					forumDataAdapter.notifyDataSetChanged();
					partUpRefresh = !partUpRefresh;
				} else {
					newsListView.setAdapter(forumDataAdapter);
				}

				// 获取作者 信息没有返回
				getAuthorData(part, editList);
				// Scrolls back to the saved row only when the part at prePosition has the saved
				// part id and the row exists. For example, saved row 15 is skipped when the
				// adapter holds 10 rows.
				if (currentIndexDto != null && partListDTO != null
						&& partListDTO.getPartList() != null
						&& !partListDTO.getPartList().isEmpty()
						&& partListDTO.getPartList().size() > currentIndexDto
								.getCurrenIndex()) {
					PartDTO partDTO = partListDTO.getPartList().get(
							prePosition);
					if (currentIndexDto.getPartDTO() != null
							&& partDTO.getPartId().equals(
									currentIndexDto.getPartDTO().getPartId())
							&& forumDataAdapter.getCount() > currentIndexDto
									.getCurrenPostion()) {
						newsListView.setSelection(currentIndexDto
								.getCurrenPostion());
					}
				}
				if (homeClick) {
					homeClick = false;
				}
				final LinearLayout ll_partnodata = (LinearLayout) view
						.findViewById(R.id.ll_partnodata);
				// A part without news shows the no-data panel, and tapping the panel reloads this
				// page.
				if (part == null
						|| part.getDefaultNews() == null
						|| part.getDefaultNews().size() == 0) {
					loading_finish(loading);
					ll_partnodata.setVisibility(View.VISIBLE);
					newsListView.setVisibility(View.GONE);
					ll_partnodata
							.setOnClickListener(new RefreshDataClickListener(
									prePosition, view));
					mPullToRefreshView.setVisibility(View.GONE);
				} else {
					mPullToRefreshView.setVisibility(View.VISIBLE);
					ll_partnodata.setVisibility(View.GONE);
					newsListView.setVisibility(View.VISIBLE);
					newsListViewSetScrollListener(newsListView, turnTop);
					loading_finish(loading);

					newsListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent, View itemView,
										int itemPosition, long id) {
									// Reading goes through LimitReadManager, which gets the
									// clicked news and its part and reports back to this fragment
									// through NewsLimitReadCallbackImpl.
									if (onItemClick) {
										onItemClick = false;
										try {
											// itemPosition indexes the part's default news directly, so
											// the list rows must match that list one to one.
											ReturnNewsDTO returnNewsDTO = part
													.getDefaultNews().get(
															itemPosition);
											LimitReadManager manager = new LimitReadManager(
													parentActivity);
											NewsLimitReadCallbackImpl callback = new NewsLimitReadCallbackImpl(
													ForumFragment.this);
											manager.setNewsLimitReadCallback(callback);
											manager.clickToReadNews(
													returnNewsDTO, part);
											forumDataAdapter
													.notifyDataSetChanged();
										} catch (Exception e) {
											e.printStackTrace();
										}
										onItemClick = true;
									}
								}
							});
				}
			}
		} else {
			turnViewPage.setVisibility(View.GONE);
			mPluginScrollView.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
			showContentLoadFail();
		}
	}

	/**
	 * Click handler on a no-data panel. It hides the failure views and starts a header refresh on
	 * the page at the stored position. With a network it shows the page spinner; without one it
	 * shows the no-data panel again.
	 */
	private class RefreshDataClickListener implements View.OnClickListener {

		private int position;
		private View view;

		public RefreshDataClickListener(int prePosition, View view) {
			super();
			this.position = prePosition;
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			view.setTag(currentIndex);
			view.setTag(R.id.InLoading_ll, loading);
			showContentLoadSuccess();
			// 属性传递
			if (turnViewPagerAdapter != null) {
				View mView = turnViewPagerAdapter.getView(position);
				if (mView != null) {
					PullToRefreshView refreshView = (PullToRefreshView) mView
							.findViewById(
									R.id.home_main_pull_refresh_view);
					refreshView.headerRefreshing();
					if (NetworkUtils.isNetworkAvailable(AppSystem.getInstance()
							.getContext())) {
						mView.findViewById(R.id.vpItemLoading).setVisibility(
								View.VISIBLE);
						mView.findViewById(R.id.vpItemLoadingImg)
								.startAnimation(
										AnimationUtils.loadAnimation(
												AppSystem.getInstance()
														.getContext(),
												R.anim.loading_anim));
					} else {
						mView.findViewById(R.id.ll_partnodata).setVisibility(
								View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Shows the current page's no-data panel, or hides the whole pager when that page has no view
	 * yet, and clears the paper's red-point state. Only when no parts are held at all does the
	 * full no-network panel appear, with a retry on tap.
	 */
	private void showContentLoadFail() {
		if (turnViewPagerAdapter != null) {
			View mView = turnViewPagerAdapter.getView(currentIndex);
			if (mView != null) {
				mView.findViewById(R.id.ll_partnodata).setVisibility(
						View.VISIBLE);
			}else{
				turnViewPage.setVisibility(View.GONE);
			}
		}
		RedPointManagement.getInstance().removeStateByOne(defaultPaperId);
		// 如果之前没有 缓存加载失败
		if (netnotdate != null
				&& (partListDTO == null || partListDTO.getPartList() == null || partListDTO.getPartList().size() == 0)) {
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
	 * Hides both failure panels. The pager is made visible only once its adapter exists.
	 */
	private void showContentLoadSuccess() {
		if (turnViewPagerAdapter != null) {
			View mView = turnViewPagerAdapter.getView(currentIndex);
			if (mView != null) {
				mView.findViewById(R.id.ll_partnodata).setVisibility(
						View.GONE);
			}
			if (netnotdate != null) {
				netnotdate.setVisibility(View.GONE);
			}
			turnViewPage.setVisibility(View.VISIBLE);
		} else {
			if (netnotdate != null) {
				netnotdate.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy() {
		HomeSharedPrefreshUtil.getInstance().resetTurnAD();
		// Removes the comment listener that onCreateView added.
		ForumSendCommentListenerManager.getInstance().removeListener(this);
		super.onDestroy();

	}

	/**
	 * Fetches the part list for this paper. prepareTask shows the loading layout, doTask runs the
	 * request and stores the result, and success or fail hides the loading layout and builds the
	 * pager.
	 */
	private class GetFirstPage extends BaseTask {
		private PartListDTO mPartListDTO;

		@Override
		public void prepareTask(java.lang.Void... params) {
			super.prepareTask(params);
			loading_ing(loading);
		}

		@Override
		public void doTask() throws JHException {
			try {
				mPartListDTO = HttpRequestUtil.getPartListForumDTO(
						defaultPaperId, partType);
				// A blank paper id in the reply is replaced with defaultPaperId before storing, so
				// the part list is cached under this paper.
				if (mPartListDTO != null
						&& (mPartListDTO.getPaperId() == null
						|| mPartListDTO.getPaperId().equalsIgnoreCase("")
						|| mPartListDTO
								.getPaperId()
								.equalsIgnoreCase(
										"00000000-0000-0000-0000-000000000000"))) {
					mPartListDTO.setPaperId(defaultPaperId);
				}
				if (mPartListDTO != null) {
					PartListDBHelper.getInstance().insertPartList(mPartListDTO);
					if (mPartListDTO.getPartList() != null
							&& mPartListDTO.getPartList().size() > 0) {
						// Only the first part's news is stored here; the other parts load when
						// their pages are opened.
						PartDTO part = mPartListDTO.getPartList().get(0);
						PartListDBHelper.getInstance().insertNewsIntoPart(
								part.getDefaultNews(), part.getPartId());
					}
					if (mPartListDTO.getModifyTime() != null) {
						HomeSharedPrefreshUtil.getInstance().setLastModifyTime(
								defaultPaperId,
								mPartListDTO.getModifyTime().getTime()); // 缓存
					}
				}
			} catch (Exception e) {
				// Any failure in the request or the storing is rethrown as a JHException.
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
			showContentLoadFail();
			super.fail(errorMessage);
		}

		@Override
		public void success() {
			finish();
			// A null reply becomes an empty DTO so initMainAdapter can run and show the failure
			// view.
			if(mPartListDTO == null){
				mPartListDTO = new PartListDTO();
			}
			partListDTO = mPartListDTO;
			needRefresh = true;
			if (partListDTO.getPartList() != null
					&& partListDTO.getPartList().size() > 0) {
				getAuthorData(partListDTO.getPartList().get(0), partListDTO
						.getPartList().get(0).getDefaultNews());
			}
			initMainAdapter();
			if(mPartListDTO == null || mPartListDTO.getPartList() == null || mPartListDTO.getPartList().isEmpty()){
				showContentLoadFail();
			}else{
				// A first part that has no news also counts as a failed load.
				if (mPartListDTO.getPartList().get(0).getDefaultNews().isEmpty()) {
					showContentLoadFail();
				}
			}
			super.success();
		}
	}

	/**
	 * Header-refresh task for one part. It writes the refreshed part into the fragment's list,
	 * clears the second-level first-in state, binds the result, and then drops the saved restore
	 * position.
	 */
	private class RefreshNewTask extends RefreshPartForumTask {
		public RefreshNewTask(Context context, int position,
				List<PartDTO> partList, View view, PullToRefreshView pullView) {
			super(context, position, partList, view, pullView,ForumFragment.this.defaultPaperId);
		}

		@Override
		protected void rearrangeHotsNews(PartDTO part,
				List<HotSpotNewsDTO> newHots) {
		}

		@Override
		protected void doTaskSuccess(List<PartDTO> preParts,
				List<PartDTO> parts, int position, boolean hasMessage,
				boolean hasChangePart, List<ReturnNewsDTO> editList) {
			if (parts != null && parts.size() > 0) {
				PartDTO partDTO = parts.get(position);
				partListDTO.getPartList().set(position, partDTO);
			}
			setTwoLevelNotFirstIn(parts, position);
			homeClick = false;
			ForumFragment.this.doTaskSuccess(preParts, parts, position,
					hasMessage, hasChangePart, editList);
			// After the first refresh has been bound, no later load jumps back to the saved row.
			currentIndexDto = null;
		}

		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			String failMsg = "获取数据失败";
			if ("no_net".equalsIgnoreCase(errorMessage)) {
				failMsg = "网络连接失败，请检查网络";
			}
			Toast.makeText(parentActivity, failMsg, Toast.LENGTH_SHORT).show();
		}
	}

	private void changeScrollStateChanged() {
		if (currentIndex == 0) {
			currentIndexDto = null;
		}
	}

	@Override
	public void doTaskonPageScrollStateChanged(int state) {
		// Recycled pages are cleared when a drag begins.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            turnViewPagerAdapter.setClearRecycle();
		}
	}

	@Override
	public void onKeyUp(int keyCode, KeyEvent event) {
	}

	/**
	 * Captures the page index, its part and the first visible row of its list. These are the same
	 * fields that initMainAdapter and doTaskSuccess read back from currentIndexDto. Returns null
	 * while no parts are held.
	 */
	@Override
	public PartCurrentIndexDto getCurrentPart() {
		PartCurrentIndexDto dto = null;
		// 切换返回结果
		if (currentIndex >= 0 && partListDTO != null
				&& partListDTO.getPartList() != null
				&& !partListDTO.getPartList().isEmpty()) {
            dto = new PartCurrentIndexDto();
            dto.setCurrenIndex(currentIndex);
            dto.setPartDTO(partListDTO.getPartList().get(currentIndex));
            View view = turnViewPagerAdapter.getView(currentIndex);
            if (view != null) {
                ListView listView = (ListView) view
                        .findViewById(R.id.home_main_pager_newslistview);
                dto.setCurrenPostion(listView
                        .getFirstVisiblePosition());
            }
        }
		return dto;
	}
	@Override
	public void setMenuIconDot(int i) {
        
	}

	@Override
	public void sendCommentSuccess(String newsId, String partId) {
		// Passes no explicit count, so the news item's comment count goes up by one.
		notifyForumDataWithComment(newsId,partId);
	}
	
	/**
	 * A blank partId means the current part. Only the first part with a matching id is searched,
	 * and only its first matching news is changed. A count of -1 adds one, for example 7 becomes
	 * 8; any other count replaces the value. The change is saved to the database and that page's
	 * list is refreshed.
	 */
	private void notifyForumDataWithComment(String newsId,String partId,int count){
        // No part list is held yet while the column waits for its first load.
        List<PartDTO> partList = partListDTO == null ? null : partListDTO.getPartList();
        if (partList != null) {
            if(TextUtils.isEmpty(partId)){
                partId = partList.get(currentIndex).getPartId();
            }
            for (int i = 0; i < partList.size(); i++) {
                if (partList.get(i).getPartId().equalsIgnoreCase(partId)) {
                    PartDTO part = partList.get(i);
                    View view = turnViewPagerAdapter.getView(i);
                    List<ReturnNewsDTO> defaultNews = part.getDefaultNews();
                    if (defaultNews != null) {
                        for (int j = 0; j < defaultNews.size(); j++) {
                            ReturnNewsDTO returnNewsDTO = defaultNews.get(j);
                            if (returnNewsDTO.getNewsId().equalsIgnoreCase(newsId)) {
                                returnNewsDTO.setCommentCount(count == -1 ? returnNewsDTO.getCommentCount() + 1 : count);
                                PartListDBHelper.getInstance().updateNews(returnNewsDTO);
                                try {
                                    ListView listview = (ListView) view
                                            .findViewById(R.id.home_main_pager_newslistview);
                                    ((ForumDataAdapter) listview
                                            .getAdapter()).notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                        }
                    }
                    // Stops after the first matching part whether or not the news was found in it.
                    return;
                }
            }
        }
	}
	
	private void notifyForumDataWithComment(String newsId,String partId){
		notifyForumDataWithComment(newsId,partId,-1);
	}
	/**
	 * Null until initShareView has created a share view.
	 */
	public IshareView getShareView() {
		return shareView;
	}

}
