/*
 * Runs the newspaper home screen: a content area that holds one BaseFragment at a time, and a left
 * SlidingMenu that holds a SlideMenuFragment. The layout style read from appId.xml picks the path.
 * Styles "1" and "2" open the column passed in the launching intent on the first resume. Other
 * styles wire up the bottom menu and its badge dots, then either build the menu at once or wait
 * for the first-part result. Column data comes from BaseTask subclasses queued on a
 * ConcurrenceExcutor; they report through Handler message codes, which write progress flags to the
 * "startinitactivity" preferences, store the columns and build the menu fragment. Listeners set in
 * onResume are cleared in onPause.
 */
package com.jh.news.v4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DependencyManage.ContactReflection;
import com.DependencyManage.GoldNewsUtil;
import com.jh.mypersonalpager.DependencyManage.GoldReflection;
import com.DependencyManage.NormalWebComponentReflection;
import com.DependencyManage.SquareReflction;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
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
import com.jh.exception.JHException;
import com.jh.menu.DefaultMenuClickHandler;
import com.jh.menu.JHMenuItem;
import com.jh.menu.MenuBinder;
import com.jh.menu.rebuild.HomeButtonView;
import com.jh.news.R;
import com.jh.news.com.message.AppMessage;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.utils.ShowApprovalAlert;
import com.jh.news.com.utils.Utils;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.forum.ui.ForumFragment;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.imageandtest.activity.BaseFragment;
import com.jh.news.imageandtest.activity.CustomWebviewFragment;
import com.jh.news.imageandtest.activity.SlideMenuFragment;
import com.jh.news.imageandtest.activity.SlidiTemType_AtlasFragment;
import com.jh.news.imageandtest.activity.SlidiTemType_CardFragment;
import com.jh.news.imageandtest.activity.SlidiTemType_ListFragment;
import com.jh.news.imageandtest.bean.PaperDto;
import com.jh.news.imageandtest.bean.PartCurrentIndexDto;
import com.jh.news.imageandtest.bean.SideiItemDto;
import com.jh.news.imageandtest.db.OneLevelColumnHelper;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.callback.IGetUserGroupDataCallback;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.limit.task.GetUserGroupDataTask;
import com.jh.news.menu.NewsMainMenuView;
import com.jh.news.more.activity.SettingActivity;
import com.jh.news.more.activity.UploadChromeClient;
import com.jh.news.news.model.INewsArriveForHomePaperActivityOnly;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.ads.ADsArrangementManager;
import com.jh.news.v4.newui.CustomShared;
import com.jh.news.v4.newui.NewsPushDialog;
import com.jh.news.v4.newui.RecommentsDotImpl;
import com.jh.news.v4.newui.ToastNewsDialogImpl;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.publicContactinterface.callback.IContactRemindCallback;
import com.jh.squareinterface.entry.AppEnvironment;
import com.jh.squareinterface.entry.IMessageArrive;
import com.jh.style.ThemeSetting;
import com.jh.utils.BusinessUtil;
import com.jh.utils.NetUtils;
import com.jinhe.goldappInterface.bean.GoldLotteryDTO;
import com.jinhe.goldappInterface.interfaces.IGetADLotteryCallback;
import com.jinhe.goldappInterface.interfaces.IGetNoUserEarnCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements three interfaces. OnClickListener serves the menu button, the load-fail layer and the
 * no-data layer registered in initView. IAddResult receives the first-part result once onCreate
 * registers this activity with NewsApplication. INewsArriveForHomePaperActivityOnly forwards
 * column news to the current fragment.
 */
public class HomePaperActivity extends SlidingFragmentActivity implements
		View.OnClickListener, IAddResult, INewsArriveForHomePaperActivityOnly {
	/**
	 * Sent with a 2000 ms delay by the first back press; handling it clears isExit, which closes
	 * the double-press window. All message codes handled by the one handler must stay distinct,
	 * including VISIBLEKU, LOADDIALOGMAKE and 1002.
	 */
	public static final int EXITAPPLICATION = 1000; // 退出app
	/**
	 * Posted by GetLevelOneTask with the fetched list as obj; the list may be null or empty.
	 */
	public static final int GET_LEVELONE_OK = 273; // 一级导航查找到
	/**
	 * Sent by the handler to itself after GET_LEVELONE_OK has queued the level-two task, so the
	 * columns are stored after that request has started.
	 */
	public static final int INSERT_LEVELONE = 819;
	public static final int GET_LEVELTWO_OK = 546; // 二级导航查找到
	/**
	 * Sent after INSERT_LEVELONE to install the left menu fragment.
	 */
	public static final int DISPLAY_DATA = 1092;
	/**
	 * Posted by GetLevelOneTask when the level-one request throws.
	 */
	public static final int GET_DATA_ERROR = 1365; // 一级导航查找失败
	/**
	 * Posted by baseTaskLevelTwoTypeOne when the level-two result is null or the context is not
	 * initiated.
	 */
	public static final int GET_DATA_ERROR_SECOND = 1638; // 二级导航查找失败
	/**
	 * Sent 100 ms after a fragment switch or a first-part result. It hides menuView, netnotdate
	 * and loadFailLayout, but only if netnotdate has been found.
	 */
	private static final int VISIBLEKU = 886;
	/**
	 * HomePaperActivity: 报纸首页面
	 */
	private HomeButtonView gold, square;
	/**
	 * Like gold and square, may be null when the menu view has no such button, so every use is
	 * null-checked.
	 */
	private HomeButtonView contact;
	/**
	 * Its dot is driven by the recommendation callback and by the per-user "recommentsreddot"
	 * flag.
	 */
	private HomeButtonView btnMore;
	private HomeButtonView home;
	/**
	 * Set to this in onCreate; the reflection helpers for the gold component take it as their
	 * Activity.
	 */
	private Activity activity;
	private LinearLayout loadFailLayout;
	/**
	 * Opened in onCreate after initView. Holds "tag", "finish_firstParts", "finish_secondParts"
	 * and the two success flags written by the handler.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Created in initView; the level-one, user-group and level-two tasks are all queued on it.
	 */
	private ConcurrenceExcutor concurrenceExcutor;
	public static String notificationPartID;
	/**
	 * Used by resetData: the first resume only records the user id, and later resumes compare
	 * against it.
	 */
	private boolean firstEntry = true;
	/**
	 * User id seen on the last resume; a change triggers a refetch of menu data in resetData.
	 */
	private String curUserId;
	/**
	 * Passed as accountType to GetLevelOneTask. Each retry from the fail layer resets it to 1 or 0
	 * before the owner check may raise it to 2.
	 */
	private int requestType = 0;// 0:匿名，1：非主，2：主
	/**
	 * True for 2000 ms after the first back press; a second press in that window exits.
	 */
	private boolean isExit = false;
	/**
	 * Value of "layoutType" in appId.xml. "1" and "2" select the intent-driven path; "0" is the
	 * only style that resetData and onDestroy act on.
	 */
	private String uiStyle;
	/**
	 * Created on the first pushed news and reused afterwards; later news only change its message
	 * and buttons.
	 */
	private NewsPushDialog newsdialog;
	private LinearLayout netnotdate;
	private LinearLayout inLoading_ll;
	/**
	 * Built in the retry branch of onClick before GetOrgAndCreator starts; its callback queues the
	 * level-one task with the user's groups.
	 */
	private GetUserGroupDataTask taskGroup;
	/**
	 * Message code, not a delay; handling it stops the loading layer if it is still running.
	 */
	private int LOADDIALOGMAKE = 100;
	/**
	 * Non-null exactly while loading_ing has started the animation and loading_finish has not run
	 * yet; loadFinish and LOADDIALOGMAKE test it.
	 */
	private Animation loadAnimation;
	/**
	 * Makes getDataFromLevelOne run only on the first onResume for styles "1" and "2".
	 */
	boolean isFirst = true;
	// 默认分类名称
	private TextView defaultpapertitle;
	/*****************************************************************************
	 * SlidingMenu
	 ****************************************************************************/
	private static SlidingMenu mSlidingMenu;
	/**
	 * Its clickable state doubles as a flag that the menu is usable: fail and
	 * displayLoadFailLayout clear it, switchRightFragment sets it, and the home menu item checks
	 * it.
	 */
	private ImageView slidmenubut;
	/************************** 切换后的fragment **************************/
	public static BaseFragment baseFragment;
	/************************** 左边menu 的fragment **************************/
	public static SlideMenuFragment menuFragment;
	/**
	 * Bottom menu; the home, gold, square, revelations and more buttons are taken from it in
	 * initView.
	 */
	private NewsMainMenuView menuView;
	/**
	 * Created only in getDataFromLevelOne. Maps a parent column id to the position saved when
	 * leaving it, so in other styles no position is kept.
	 */
	private Map<String, PartCurrentIndexDto> PartsMap;

	/**
	 * Created while the activity is constructed, so it uses the main looper. Background tasks post
	 * here and every branch runs on the UI thread. Returning false lets Handler continue to its
	 * own handleMessage.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == EXITAPPLICATION) {
				isExit = false;
			} else if (VISIBLEKU == msg.what) {
				if (netnotdate != null) {
					if (menuView != null) {
						menuView.setVisibility(View.GONE);
					}
					netnotdate.setVisibility(View.GONE);
					loadFailLayout.setVisibility(View.GONE);
				}
			} else if (LOADDIALOGMAKE == msg.what) {
				if (loadAnimation != null) {
					loading_finish(inLoading_ll);
				}
			} else if (msg.what == GET_LEVELONE_OK) {
				@SuppressWarnings("unchecked")
				List<SideiItemDto> firstPartList = (List<SideiItemDto>) msg.obj;

				// The success flags are written even when the list turns out empty; only the
				// branch below reacts to emptiness.
				editor.putBoolean("isFirstPartsSuccess", true);
				editor.putBoolean("finish_firstParts", true);
				editor.commit();
				// Only the first column gets its second level fetched here. Order status 0 or 1
				// uses the one-argument request (type 0), and 2 or 3 passes the status along. For
				// example, status 3 on part "P" runs getPartListDTO("P", 3). Any other status
				// queues no level-two task.
				if (firstPartList != null && firstPartList.size() > 0) {
					SideiItemDto dto = firstPartList.get(0);
					if (dto.getOrderStatus() == 0 || dto.getOrderStatus() == 1) {
						concurrenceExcutor
								.addTask(new baseTaskLevelTwoTypeOne(dto
										.getPartId(), 0));
					} else if (dto.getOrderStatus() == 2
							|| dto.getOrderStatus() == 3) {
						concurrenceExcutor
								.addTask(new baseTaskLevelTwoTypeOne(dto
										.getPartId(), dto.getOrderStatus()));
					}
					handler.sendMessage(handler.obtainMessage(INSERT_LEVELONE,
							firstPartList));
				} else {
					loading_finish(inLoading_ll);
					netnotdate.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == GET_LEVELTWO_OK) {
				PartListDTO partList = (PartListDTO) msg.obj;
				editor.putBoolean("isSecondPartsSuccess", true);
				editor.putBoolean("finish_secondParts", true);
				editor.commit();
				// Second-level columns are only persisted here; no view is refreshed.
				PartListDBHelper.getInstance().insertPartList(partList);
			} else if (msg.what == INSERT_LEVELONE) {
				OneLevelColumnHelper oneColumnHelper = OneLevelColumnHelper
						.getInstance();
				@SuppressWarnings("unchecked")
				List<SideiItemDto> firstPartList = (List<SideiItemDto>) msg.obj;
				// A null list is reported to the registered first-part listener as a failure and
				// shows the fail layer. GET_LEVELONE_OK forwards only non-empty lists, so this
				// branch serves other senders.
				if (firstPartList == null) {
					editor.putBoolean("finish_firstParts", true);
					editor.commit();
					if (NewsApplication.getInstance().getFristPartNewsAddResult() != null) {
						NewsApplication.getInstance()
								.getFristPartNewsAddResult()
								.fail(firstPartList);
					}
					loading_finish(inLoading_ll);
					loadFailLayout.setVisibility(View.VISIBLE);
				} else {
					// A non-empty list is stored through OneLevelColumnHelper before the success
					// callback, so the listener can read it from the database.
					if (firstPartList != null && !firstPartList.isEmpty()) {
						oneColumnHelper.inserts(firstPartList);
						if (NewsApplication.getInstance()
								.getFristPartNewsAddResult() != null) {
							NewsApplication.getInstance()
									.getFristPartNewsAddResult()
									.success(firstPartList);
						}
					}
					loading_finish(inLoading_ll);
					// 显示左边列表界面
					loadFailLayout.setVisibility(View.GONE);
					handler.sendMessage(handler.obtainMessage(DISPLAY_DATA,
							firstPartList));
				}

			} else if (msg.what == DISPLAY_DATA) {
				// Full-screen swiping stays off from onCreate until columns exist; a new
				// SlideMenuFragment replaces any earlier one. commitAllowingStateLoss avoids the
				// exception a plain commit raises after the state has been saved.
				mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				menuFragment = new SlideMenuFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.menu_frame, menuFragment)
						.commitAllowingStateLoss();
			} else if (msg.what == GET_DATA_ERROR) {
				@SuppressWarnings("unchecked")
				List<SideiItemDto> firstPartList = (List<SideiItemDto>) msg.obj;
				// The fail layer is tappable, and its click in onClick restarts the whole
				// level-one request.
				loadFailLayout.setVisibility(View.VISIBLE);
				loading_finish(inLoading_ll);
				editor.putBoolean("finish_firstParts", true);
				editor.commit();
				if (NewsApplication.getInstance().getFristPartNewsAddResult() != null) {
					NewsApplication.getInstance().getFristPartNewsAddResult()
							.fail(firstPartList);
				}
			} else if (msg.what == GET_DATA_ERROR_SECOND) {
				// Level-two failure shows the same fail layer as level one, so a tap retries from
				// level one.
				editor.putBoolean("finish_secondParts", true);
				editor.commit();
				loading_finish(inLoading_ll);
				loadFailLayout.setVisibility(View.VISIBLE);
			} else if (msg.what == 1002) {
				// 显示新红包界面
				ContextDTO.getInstance();
				// Opens the red-packet view for the current user through the gold component.
				GoldReflection.StartNewRedPaperView(HomePaperActivity.this,
						ContextDTO.getCurrentUserId());
			}
			return false;
		}

	});

	/*====================================slideMenu===============================*/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and setContentView, because window features cannot be
		// requested once content is added; the theme is applied before super.onCreate for the same
		// reason.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ThemeSetting.setTheme(this);
		super.onCreate(savedInstanceState);
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		// Swiping is off until columns load; DISPLAY_DATA, success and fail switch it to full
		// screen.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		Point sercreenPoint = getScreen();
		activity = this;
		// The menu panel is 70% of the screen width, for example 1080 px gives 756. It falls back
		// to 260 when the width is not positive.
		if (sercreenPoint.x > 0) {
			mSlidingMenu.setBehindWidth((int) (sercreenPoint.x * 0.7f));
		} else {
			mSlidingMenu.setBehindWidth(260);
		}
		setContentView(R.layout.content_frame);
		setBehindContentView(R.layout.menu_frame);
		// Runs before the style check below because it is what reads uiStyle.
		initView();
		// Every style keeps the level-one flags here: a retry from the fail layout writes them.
		sp = getSharedPreferences("startinitactivity",
				Context.MODE_PRIVATE);
		editor = sp.edit();
		// 只有当有侧拉菜单时才有用否则禁止响应侧拉slideMenu，
		if (!TextUtils.equals("1", uiStyle)
				&& !TextUtils.equals("2", uiStyle)) {
			mSlidingMenu.setEnabled(false);
			slidmenubut.setClickable(false);
			PublicApplication subApp = (PublicApplication) this.getApplication();
			subApp.setRootActivity(this);
			AppManager.getInstance().setRootActivity(this);
			// 准备资源

			editor.putBoolean("tag", true);
			editor.commit();
			// A flag left by an earlier load lets the menu be built at once. Otherwise this
			// activity waits as the first-part listener, and success or fail builds the menu.
			if (sp.getBoolean("finish_firstParts", false)) {
				menuFragment = new SlideMenuFragment();
				mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.menu_frame, menuFragment)
						.commitAllowingStateLoss();
			} else {
				NewsApplication.getInstance().setFristPartNewsAddResult(this);
			}
			// 显示加载动画
			loading_ing(inLoading_ll);
			notifyLottery();
			initHomeClick();
			// 判断是否有未领取的红包
			queryNoPlayerGames();
			// 是否有新的报料
			IContactRemindCallback mIContactRemindCallback = new IContactRemindCallback() {

				@Override
				public void hasNewMessage(final int visibleOrGone) {

					// The callback may arrive off the UI thread, so the dot change is posted to
					// it.
					runOnUiThread(new Runnable() {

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
			};
			ContactReflection.setIContactRemindCallback(mIContactRemindCallback);
			// Handles a pushed news item carried by the launching intent, after the delay used by
			// receiveLismitNews.
			receiveLismitNews(getIntent());
		}
		// Runs for every layout style.
		ShowApprovalAlert.showApprovalAlert(this);
	}

	/**
	 * Intent-driven path for styles "1" and "2". Sliding and the menu button stay off because the
	 * column comes from the intent's "fragment" extra. The switch is posted 10 ms later so it
	 * happens after onResume returns. Without the extra, the loading layer stays visible until
	 * something else finishes it.
	 */
	private void getDataFromLevelOne() {
		findViewById(R.id.custom_content_loading_image).setVisibility(
				View.VISIBLE);
		loading_ing(inLoading_ll);
		((NewsApplication) getApplication()).setmINewsArrive(this);
		mSlidingMenu.setSlidingEnabled(false);
		PartsMap = new HashMap<String, PartCurrentIndexDto>();
		slidmenubut.setVisibility(View.GONE);
		final SideiItemDto mSideiItemDto = (SideiItemDto) getIntent()
				.getSerializableExtra("fragment");
		if (mSideiItemDto != null) {
			setHomePaperTitle(mSideiItemDto.getPartName());
			Runnable r = new Runnable() {

				@Override
				public void run() {
					switchRightFragment(mSideiItemDto);// 启动时初始化加载界面，切换时handler切换并有异常保护
					loading_finish(inLoading_ll);
				}
			};
			handler.postDelayed(r, 10);
		}

	}

	/**
	 * 判断是否有未领取的红包
	 */
	private void queryNoPlayerGames() {
		// 置空红包小点数据
		GoldReflection.executeClearEarns(activity);
		IGetNoUserEarnCallBack earnCallBack = new IGetNoUserEarnCallBack() {
			@Override
			public void doTaskWithData(List<String> sumEarns) {
				GoldReflection.executeSetNoUserEarns(activity, sumEarns);
				NotifyGoldStatus(gold);
			}
		};
		BaseTask earnTask = GoldReflection.newInstanceGetNoUserEarnTask(this,
				earnCallBack);
		if (earnTask != null) {
			boolean isUserLogin = ILoginService.getIntance().isUserLogin();
			GoldReflection.executeExecGetNoUserEarnTask(activity, isUserLogin,
					earnTask);
			GoldNewsUtil.setUserGoldNewsState(ILoginService.getIntance()
					.getLoginUserId(), 1);
		}
	}

	/**
	 * 获取广告通知
	 */
	private void notifyLottery() {
		IGetADLotteryCallback callback = new IGetADLotteryCallback() {
			@Override
			public void notifyNewGameMessage(final GoldLotteryDTO lottery) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (lottery != null && gold != null) {
							gold.setVisiblePoint(View.VISIBLE);
						}

					}
				});

			}
		};
		GoldReflection.executeSetCallback(activity, callback);
	}

	/**
	 * loading_ing:进入loading 主要显示loading动画
	 * 
	 * @param view
	 *            void
	 */
	public void loading_ing(View view) {
		if (netnotdate != null) {
			netnotdate.setVisibility(View.GONE);
		}
		loadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		View imageView = view.findViewById(R.id.custom_content_loading_image);
		imageView.startAnimation(loadAnimation);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * loading_finish: 停止动画，并隐藏Loading层
	 * 
	 * @param view
	 *            void
	 */
	public void loading_finish(View view) {
		// Cancels the animation and clears the field, so a second call only hides the view again.
		if (loadAnimation != null) {
			loadAnimation.cancel();
		}
		view.setVisibility(View.GONE);
		loadAnimation = null;
	}

	/**
	 * 退掉Loading动画
	 */

	public void loadFinish() {
		// Same as loadFinish(false): stops loading without showing the no-data layer.
		loadFinish(false);
	}

	/**
	 * 退掉Loading动画
	 * 
	 * @param pand 是否显示无数据提示
	 */
	public void loadFinish(boolean pand) {
		// Does nothing unless loading is active. With pand true, menuView and the no-data layer
		// are shown at once, and the loading layer is then hidden through the handler on the UI
		// thread.
		if (loadAnimation != null) {
			if (pand && netnotdate != null) {
				menuView.setVisibility(View.VISIBLE);
				netnotdate.setVisibility(View.VISIBLE);
			}
			handler.sendEmptyMessage(LOADDIALOGMAKE);
		}
	}

	/**
	 * 开启Loading 动画
	 */
	public void Loading() {
		loading_ing(inLoading_ll);
	}

	/**
	 * 初始化界面控件和底部菜单按钮
	 */
	private void initView() {

		uiStyle = AppSystem.getInstance().readXMLFromAssets(
				"appId.xml",
				"layoutType");
		concurrenceExcutor = new ConcurrenceExcutor(2);
		loadFailLayout = (LinearLayout) findViewById(R.id.loadFailLayout);
		inLoading_ll = (LinearLayout) findViewById(R.id.InLoading_ll);
		netnotdate = (LinearLayout) findViewById(R.id.netnotdate);
		defaultpapertitle = (TextView) findViewById(R.id.defaultpapertitle);
		menuView = (NewsMainMenuView) findViewById(R.id.home_show_menu_new);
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
		slidmenubut = (ImageView) findViewById(R.id.slidmenubut);
		setTitle();
		slidmenubut.setOnClickListener(this);
		loadFailLayout.setOnClickListener(this);
		netnotdate.setOnClickListener(this);
	}

	/**
	 * 设置顶部标题栏
	 */
	private void setTitle() {
		// Starts with the default newspaper name; setHomePaperTitle replaces it when a column is
		// opened from the intent.
		defaultpapertitle.setText(NewsApplication.getDefaultNewspaperName());
	}

	/**
	 * 开始设置
	 */
	protected void startSetting() {
		Intent mIntent = new Intent(activity, SettingActivity.class);
		startActivity(mIntent);
	}

	/**
	 * 区内自定应化的url
	 * 
	 * @param cusTomTable
	 *            url实体
	 */
	protected void startCustomUrl(CusTomTable cusTomTable) {
		// Opens the custom URL through the optional web component, or shows a toast when that
		// component is absent.
		if (NormalWebComponentReflection.hasNormalWeb()) {
			NormalWebComponentReflection.executeStartHtmlActivity(activity,
					cusTomTable);
		} else {
			BaseToastV.getInstance(HomePaperActivity.this).showToastShort(
					"没有集成相关组件");
		}

	}

	/**
	 * toggle:(侧边栏开关设置) void
	 */
	@Override
	public void toggle() {
		// Closing is immediate (no animation) while opening animates.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(false);
		} else {
			mSlidingMenu.showMenu(true);
		}
	}

	/**
	 * RemovehasNew:(去掉侧边栏的新消息红点)
	 * 
	 * @param parentId
	 *            父栏目id
	 * @param partId
	 *            栏目id
	 */
	public void RemovehasNew(String parentId, String partId) {
		// Does nothing until the menu fragment exists.
		if (menuFragment != null) {
			menuFragment.RemoveHews(parentId, partId);
		}
	}

	/**
	 * setTouchModeFullscreen:(true 全屏滑动打开侧边栏，false 禁止滑动打开)
	 * 
	 * @param can
	 *            是否允许全屏滑动
	 */
	public void setTouchModeFullscreen(boolean can) {
		if (can) {
			mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} else {
			mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
	}

	/**
	 * initTouchModeFullscreen:（初始化时调用）
	 * 
	 * void
	 */
	public void initTouchModeFullscreen() {
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

	}

	/**
	 * onKeyDown:(返回事件) true 已处理 false 未处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in this order: the content fragment first, then an open menu, then the
		// double-press exit for styles other than "1"/"2". Styles "1" and "2" finish at once.
		// Paths that do not return true fall through to the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (baseFragment != null && baseFragment.webViewCanGoback()) {
				return true;
			}
			if (!TextUtils.equals("1", uiStyle)
					&& !TextUtils.equals("2", uiStyle)) {
				if (mSlidingMenu.isMenuShowing()) {
					mSlidingMenu.showContent(false);
					return true;
				}
				// 按两次返回键退出
				if (!isExit) {
					isExit = true;
					Toast.makeText(HomePaperActivity.this,
							getString(R.string.press_again_shut_down),
							Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessageDelayed(EXITAPPLICATION, 2000);
					return true;
				} else {
					exit();
				}
			} else {
				finishActivity();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up events always reach the current fragment first, then the default handling.
		if (baseFragment != null) {
			baseFragment.onKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * exit:(关闭全部行程) void
	 */
	private void exit() {
		// Tears down both static fragments and clears the references so other screens stop
		// reaching them; it does not finish the activity, which finishActivity adds.
		if (menuFragment != null) {
			menuFragment.exit();
			menuFragment = null;
		}
		if (baseFragment != null) {
			baseFragment.fragmentExit();
			baseFragment = null;
		}
		UnusedForLongTime.record(this, true);
	}

	/**
	 * Closes the menu, lets the old fragment clean up, clears pending image loads, then replaces
	 * content_frame with the new fragment. Its last steps undo the disabled state set by fail and
	 * displayLoadFailLayout. Everything runs inside a catch that discards exceptions, so a failing
	 * step skips the ones after it.
	 */
	public void switchRightFragment(BaseFragment fragment) {
		try {
			mSlidingMenu.showContent(true);
			if (baseFragment != null) {
				baseFragment.fragmentExit();
			}
			getSupportFragmentManager().beginTransaction()
					.remove(baseFragment);
			ImageLoader.getInstance(this).clearTmpImageView(HomePaperActivity.this);
            ImageLoader.getInstance(this).clearLoad();

			// 切换界面时修改滑动模式
			initTouchModeFullscreen();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment).commit();
			baseFragment = fragment;
			// Hides the fail and no-data layers once the new fragment has had 100 ms to appear.
			handler.sendEmptyMessageDelayed(VISIBLEKU, 100);
			if (inLoading_ll != null) {
				View imageView = inLoading_ll
						.findViewById(R.id.custom_content_loading_image);
				imageView.clearAnimation();
				inLoading_ll.setVisibility(View.GONE);

			}
			mSlidingMenu.setEnabled(true);
			slidmenubut.setClickable(true);
		} catch (Exception e) {

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Styles "1" and "2" load their column on the first resume only; isFirst stops repeats.
		if (TextUtils.equals("1", uiStyle)
				|| TextUtils.equals("2", uiStyle)) {
			if (isFirst) {
				isFirst = false;
				getDataFromLevelOne();
			}
		}
		// Listeners are set on every resume because onPause clears them, so only a visible home
		// screen shows news dialogs and dots.
		resetData();
		resetListeners();
	}

	@Override
	protected void onPause() {
		super.onPause();
		((NewsApplication) getApplication()).setNewsDialogImpl(null);
		((NewsApplication) getApplication()).setDotImpl(null);
		AppEnvironment.messageCallback = null;
	}

	public Point getScreen() {
		// Uses the Display size reported by Utils; onCreate treats a non-positive width as
		// unknown.
		Display sercreen = Utils.getScreenWidthAndHeight(this);
		return new Point(sercreen.getWidth(), sercreen.getHeight());
	}

	public BaseFragment getBaseFragment() {
		return baseFragment;
	}

	public void hasNews(String partid) {
		if (baseFragment != null) {
			baseFragment.hasNews(partid);
		}
	}

	@Override
	protected void onDestroy() {
		// Only style "0" clears these.
		if (TextUtils.equals("0", uiStyle)) {
			editor.putBoolean("tag", false);
			editor.commit();
			ADsArrangementManager.getInstance().cleanAdsData();
			PublicApplication subApp = (PublicApplication) this.getApplication();
			subApp.setRootActivity(null);
			AppManager.getInstance().setRootActivity(null);
		}
		
		// Unregisters for every style so NewsApplication cannot deliver a first-part result to a
		// destroyed activity.
		NewsApplication.getInstance().setFristPartNewsAddResult(null);
		getSupportFragmentManager().beginTransaction()
				.remove(baseFragment);
		// 关闭提示框
		ShowApprovalAlert.hide();
		super.onDestroy();
		System.gc();
	}

	@Override
	public void success(Object object) {
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menuFragment = new SlideMenuFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, menuFragment)
				.commitAllowingStateLoss();
		handler.sendEmptyMessageDelayed(VISIBLEKU, 100);
		NewsApplication.getInstance().setFristPartNewsAddResult(null);
	}

	@Override
	public void fail(Object object) {
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menuFragment = new SlideMenuFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, menuFragment)
				.commitAllowingStateLoss();
		loading_finish(inLoading_ll);
		handler.sendEmptyMessageDelayed(VISIBLEKU, 100);
		mSlidingMenu.setEnabled(false);
		slidmenubut.setClickable(false);
		NewsApplication.getInstance().setFristPartNewsAddResult(null);
	}

	public void setHomePaperTitle(String title) {
		defaultpapertitle.setText(title);
	}

	/**
	 * Shows the tappable fail layer and locks the menu, matching the state that a successful
	 * switchRightFragment later unlocks.
	 */
	public void displayLoadFailLayout() {
		loading_finish(inLoading_ll);
		loadFailLayout.setVisibility(View.VISIBLE);
		mSlidingMenu.setEnabled(false);
		slidmenubut.setClickable(false);
	}

	public void setMenuIconDot(int visiableOrGone) {
		if (baseFragment != null) {
			baseFragment.setMenuIconDot(visiableOrGone);
		}

	}

	/**
	 * 底部菜单点击处理
	 */
	private void initHomeClick() {
		MenuBinder.getInstance(this).setHandler(new DefaultMenuClickHandler() {

			@Override
			public boolean click(Context context, JHMenuItem item) {
				((NewsApplication) HomePaperActivity.this.getApplication())
						.showHome();
				// The query is appended directly to the sign URL. For example, account "a", user
				// "u", session "s", org "o" and app "p" add
				// "account=a&userId=u&sessionId=s&changeOrg=o&appId=p". The URL is rebuilt from
				// getSignUrl on each click, so it does not grow.
				if (item.getId().trim().equalsIgnoreCase("sign")) {
					String url = HttpUtil.getSignUrl();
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
					String appId = "appId=" + AppSystem.getInstance().getAppId();
					url = url + account + userId + sessionId + changeOrg + appId;
					JHMenuItem emptyItem = new JHMenuItem();
					item.setName(emptyItem.getName());
					item.setURL(url);
					gotoInnerWebview(item, context);
				} else if (!item.getId().startsWith("custom")
						&& !item.getId().startsWith("localservice")) {
					if (item.getId().equals("home")
							&& item.getMoreentry().equals("0")) {
						// The menu button's clickable flag gates this item, so home does nothing
						// while the menu is locked.
						if (!slidmenubut.isClickable()) {
							return true;
						}
						HomePaperActivity.this.toggle();
						if (inLoading_ll != null
								&& inLoading_ll.getVisibility() == View.VISIBLE) {
							return true;
						}
						// Runs loadFailLayout's onClick branch, which re-requests level-one data
						// when the network is up, even if that layer is hidden.
						loadFailLayout.performClick();
					} else if (item.getId().equals("contribute")
							&& item.getMoreentry().equals("0")) {
						if (ILoginService.getIntance().isUserLogin()) {
							CusTomTable cusTomTable = new CusTomTable();
							SharedPreferences contributeSp = getSharedPreferences(
									"publishcontent", Context.MODE_PRIVATE);
							// The owner id saved under "ownerid" in the "publishcontent"
							// preferences becomes orgId in the contribution URL, along with the
							// app id as paperId and the current user and session.
							String orgId = contributeSp.getString("ownerid",
									"00000000-0000-0000-0000-000000000000");
							String appId = AppSystem.getInstance().getAppId();
							cusTomTable.setHrefUrl(AddressConfig.getInstance()
									.getAddress("NewsAddress")
									+ "MApp/FromApp?orgId=" + orgId
									+ "&paperId=" + appId
									+ "&userId=" + ContextDTO.getCurrentUserId()
									+ "&sessionId=" + ContextDTO.getCurrentSessionId()
									+ "&fm=1");
							cusTomTable.setName("投稿");
							UploadChromeClient.startHtmlActivity(
									HomePaperActivity.this, cusTomTable);
						} else {
							HomePaperActivity.this.startActivity(new Intent(
									HomePaperActivity.this, LoginActivity.class));
						}
					} else if (item.getId().equals("free")
							&& item.getMoreentry().equals("0")) {
						String url;
						// The item's own URL wins; the fixed address is used only when it is
						// empty. It opens through ACTION_VIEW in whichever app handles it.
						if (!TextUtils.isEmpty(item.getURL())) {
							url = item.getURL();
						} else {
							url = AddressConfig.getInstance().getAddress(
									"CREATEAddress")
									+ "Phone/app-business.html?spreadFlag=1&spreadId=NWQ4YTQ4MzMtN2YyMS00NGI2LTljMjMtZjE5ZGY2ODgzY2I2";
						}
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						HomePaperActivity.this.startActivity(intent);
					} else if (item.getId().equals("quality")
							&& item.getMoreentry().equals("0")) {
						if (NormalWebComponentReflection.hasNormalWeb()) {
							CusTomTable cusTomTable = new CusTomTable();
							cusTomTable.setHrefUrl(BusinessUtil.getAdsWallUrl());
							cusTomTable.setName(item.getName());
							NormalWebComponentReflection
									.executeStartHtmlActivity(
											HomePaperActivity.this, cusTomTable);
						} else {
							BaseToastV.getInstance(HomePaperActivity.this)
									.showToastShort("没有集成相关组件");
						}
					} else if (item.getId().equals("luck")
							&& item.getMoreentry().equals("0")) {
						// Needs the gold component, the login and the web content class. A missing
						// class shows a toast and returns false.
						if (GoldReflection.hasGold()) {
							if (ILoginService.getIntance().isUserLogin()) {
								String hrefUrl = AddressConfig.getInstance()
										.getAddress("GameAddress")
										+ "lottInfo/list";
								String webName = "好运来";
								String code = "LotteryInfo";
								Class webContentClass = GoldReflection
										.BaseWebContentActivityClass();
								if (webContentClass == null) {
									BaseToastV.getInstance(HomePaperActivity.this)
											.showToastShort("没有集成好运来组件");
									return false;
								}
								Intent intent = new Intent(
										HomePaperActivity.this,
										GoldReflection.BaseWebContentActivityClass());
								String url = hrefUrl + "?appId="
										+ AppSystem.getInstance().getAppId();
								// code is set to "LotteryInfo" just above, so this block runs each
								// time: it adds the session id and the device id and marks the
								// launch as coming from the lottery.
								if (code != null
										&& code.equalsIgnoreCase("LotteryInfo")) {
									url = url
											+ "&sessionId="
											+ ContextDTO.getCurrentSessionId()
											+ "&deviceId="
											+ ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
													.getDeviceId();
									intent.putExtra("from", "fromLottery");
								}
								intent.putExtra("url", url);
								intent.putExtra("name", webName);
								intent.putExtra("code", code);
								HomePaperActivity.this.startActivity(intent);
							} else {
								HomePaperActivity.this.startActivity(new Intent(
										HomePaperActivity.this,
										LoginActivity.class));
							}
						} else {
							BaseToastV.getInstance(HomePaperActivity.this)
									.showToastShort("没有集成相关组件");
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
				// For "trade" items the tracking query is appended with "&", so the item URL must
				// already carry a query. For example, "X?a=1" for user "u" in app "p" becomes
				// "X?a=1&type=tuwen&user=u&SrcType=35&SrcTagId=p". The page opens only when
				// relationId is non-empty.
				if (item.getId().startsWith("trade")) {
					String relationId = (String) item.getCustomValues().get(
							"relationId");
					String url = item.getURL();
					String newUrl;
					if (ILoginService.getIntance().isUserLogin()) {
						newUrl = url + "&type=tuwen&user=" + ContextDTO.getUserId()
								+ "&SrcType=35&SrcTagId="
								+ AppSystem.getInstance().getAppId();
					} else {
						newUrl = url + "&type=tuwen&user=&SrcType=35&SrcTagId="
								+ AppSystem.getInstance().getAppId();
					}
					item.setURL(newUrl);
					if (relationId != null && relationId.length() > 0) {
						gotoInnerWebview(item, context);
					}
					// The item keeps its own address, so a later click appends once again.
					item.setURL(url);
				} else {
					super.gotoBrowers(item, context);
				}
			}

			// Copies the item's URL, relationId custom value and name into a CusTomTable for the
			// optional web component, or shows a toast when that component is absent.
			private void gotoInnerWebview(JHMenuItem item, Context context) {
				if (NormalWebComponentReflection.hasNormalWeb()) {
					CusTomTable cusTomTable = new CusTomTable();
					cusTomTable.setHrefUrl(item.getURL());
					cusTomTable.setRelationId((String) item.getCustomValues()
							.get("relationId"));
					cusTomTable.setName(item.getName());
					NormalWebComponentReflection.executeStartHtmlActivity(
							context, cusTomTable);
				} else {
					BaseToastV.getInstance(HomePaperActivity.this)
							.showToastShort("没有集成相关组件");
				}
			}
		});
	}

	/**
	 * Inner class so it can post to the activity's handler. The request carries the app id, the
	 * account type and the group ids, which become an empty list when groupIds is null. For
	 * example, two groups yield their two ids in order.
	 */
	class GetLevelOneTask extends BaseTask {
		private int accountType;
		private List<ReturnAppGroupDTO> groupIds;

		public GetLevelOneTask(int accountType, List<ReturnAppGroupDTO> groupIds) {

			this.accountType = accountType;
			this.groupIds = groupIds;
		}

		@Override
		public void doTask() throws JHException {
			PaperDto dto = new PaperDto();
			dto.setPaperId(AppSystem.getInstance().getAppId());
			dto.setAccountType(accountType);
			List<String> ids = new ArrayList<String>();
			if (groupIds != null) {
				for (int i = 0; i < groupIds.size(); i++) {
					ids.add(groupIds.get(i).getId());
				}
			}
			dto.setGroupIds(ids);
			List<SideiItemDto> firstPartList = null;
			try {
				// Success posts GET_LEVELONE_OK even for a null or empty list, and the handler
				// handles that case. An exception posts GET_DATA_ERROR and is rethrown as
				// JHException so the task reports failure.
				firstPartList = HttpRequestUtil.GetOneLevelPartDto(dto);
				handler.sendMessage(handler.obtainMessage(GET_LEVELONE_OK,
						firstPartList));

			} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(GET_DATA_ERROR,
						firstPartList));
				throw new JHException("get firstPart error");
			}
		}
	}

	/**
	 * Fetches the second-level columns under one parent. Type 0 uses the one-argument request, and
	 * any other type is passed through.
	 */
	private class baseTaskLevelTwoTypeOne extends BaseTask {
		private PartListDTO partListDTO;
		private int type;
		private String parentId;

		public baseTaskLevelTwoTypeOne(String parentId, int type) {
			this.type = type;
			this.parentId = parentId;

		}

		@Override
		public void doTask() throws JHException {
			try {
				if (type == 0) {
					partListDTO = HttpRequestUtil.getPartListDTO(parentId);
				} else {
					partListDTO = HttpRequestUtil.getPartListDTO(parentId, type);
				}

				// A null result and an uninitiated context both post GET_DATA_ERROR_SECOND before
				// throwing; other exception types are not caught here.
				if (partListDTO == null) {
					handler.sendEmptyMessage(GET_DATA_ERROR_SECOND);
					throw new JHException("get pageContent error");
				} else {
					handler.sendMessage(handler.obtainMessage(GET_LEVELTWO_OK,
							partListDTO));
				}

			} catch (ContextDTO.UnInitiateException e) {
				handler.sendEmptyMessage(GET_DATA_ERROR_SECOND);
				throw new JHException("get pageContent error");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == slidmenubut) { // 按钮进入侧边栏
			toggle();
		} else if (v == loadFailLayout) {

			// Retry of the level-one load, allowed only with a network. Anonymous users request
			// with type 0 and no groups. Logged-in users start at 1, and GetOrgAndCreator decides
			// whether they own the app.
			if (NetUtils.isNetworkConnected(getApplicationContext())) {
				loadFailLayout.setVisibility(View.GONE);
				loading_ing(inLoading_ll);
				if (ILoginService.getIntance().isUserLogin()) {
					requestType = 1;// 非主
					GetOrgAndCreator task = new GetOrgAndCreator(
							new GetOrgAndCreatorCallBack() {

								@Override
								public void success(AppIdOwnerIdTypeDTO dto,
										String creatorId, boolean isFromLocal) {
									if (dto != null) {
										int controlType = dto.getOwnerType();
										// Owner type 0 compares the login user with the owner id,
										// and other types compare it with the creator id. A match
										// gives type 2, which requests without groups. For
										// example, owner type 1 with creatorId equal to the login
										// id skips the group lookup.
										if (controlType == 0) {
											if (ILoginService.getIntance()
													.getLoginUserId()
													.equals(dto.getOwnerId())) {
												requestType = 2;// 主
											}
										} else {
											if (creatorId != null
													&& ILoginService
															.getIntance()
															.getLoginUserId()
															.equals(creatorId)) {
												requestType = 2;// 主
											}
										}
									}
									if (requestType == 2) {
										concurrenceExcutor
												.addTask(new GetLevelOneTask(
														requestType, null));
									} else {
										concurrenceExcutor.addTask(taskGroup);
									}
								}

								@Override
								public void fail() {
									concurrenceExcutor.addTask(taskGroup);
								}
							});
					taskGroup = new GetUserGroupDataTask();
					taskGroup.setCallback(new IGetUserGroupDataCallback() {
						@Override
						public void arrangeUserGroupData(
								List<ReturnAppGroupDTO> groupIds) {
							concurrenceExcutor
									.addTask(new GetLevelOneTask(requestType,
											groupIds));// 非主
						}
					});
					// Started once taskGroup is set, since its callbacks queue that task.
					task.start();
				} else {
					requestType = 0;// 匿名
					concurrenceExcutor
							.addTask(new GetLevelOneTask(requestType, null));
				}
			} else {
				BaseToastV.getInstance(getApplicationContext()).showToastShort(
						"网络连接不可用");
			}
		} else if (v == netnotdate) {
			// The no-data layer reloads through the menu fragment rather than restarting the
			// level-one request.
			if (menuFragment != null) {
				menuFragment.loadData();
			}
		}

	}

	/**
	 * State 1 shows the gold dot only when stored earns exist. Any other state hides it and
	 * queries again, and that query sets the state to 1 when the gold task can be built.
	 */
	private void NotifyGoldStatus(HomeButtonView gold) {
		if (gold != null) {
			int stutesPlayer = GoldNewsUtil.getUserGoldNewsState(ILoginService
					.getIntance().getLoginUserId());
			if (stutesPlayer == 1) {// 在玩
				List<?> earns = GoldReflection.executeGetNoUserEarns(activity);
				if (earns.size() > 0) {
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

	@Override
	public void hasNewsForHomePaperActivityOnly(String parentId, String partId) {
		// Only the part id is forwarded; parentId is not used.
		hasNews(partId);
	}

	public void finishActivity() {
		// exit() releases the fragments before finish() closes the activity.
		exit();
		finish();
	}

	/**
	 * Order status 4 opens a web page at the column's link. For other statuses, the current
	 * fragment's position is saved under its parent id, and any position saved for the target part
	 * is taken out of the map and passed to the new fragment. For example, leaving parent "A"
	 * stores A's position, and reopening "A" later restores it. Status 2 opens the atlas view, 3
	 * the card view, 5 the forum, and any other status the list view.
	 */
	private void switchRightFragment(final SideiItemDto itemDto) {
		if (itemDto.getOrderStatus() == 4) {
			switchRightFragment(new CustomWebviewFragment(itemDto.getLinkUrl(), itemDto.getPartName()));
		}else{
			// This local shadows the static field with the same value, read before the new
			// fragment replaces it.
			BaseFragment baseFragment = getBaseFragment();
			PartCurrentIndexDto mPartCurrentIndexDto = null;
			if (baseFragment != null && PartsMap != null) {
				if (PartsMap.get(itemDto.getPartId()) != null) {
					mPartCurrentIndexDto = PartsMap.remove(itemDto.getPartId());
				}
				PartsMap.put(baseFragment.getParentId(),
						baseFragment.getCurrentPart());
			}
			String partName = itemDto.getPartName();
			if (itemDto.getOrderStatus() == 2) {
				switchRightFragment(new SlidiTemType_AtlasFragment(itemDto.getPartId(), mPartCurrentIndexDto, partName,itemDto.getHomeCount(),itemDto.isIsContributor()));
			} else if (itemDto.getOrderStatus() == 3) {
				switchRightFragment(new SlidiTemType_CardFragment(itemDto.getPartId(), mPartCurrentIndexDto, partName,itemDto.getHomeCount(),itemDto.isIsContributor()));
			}else if (itemDto.getOrderStatus() == 5) {
				switchRightFragment(new ForumFragment(itemDto.getPartId(),mPartCurrentIndexDto, partName,itemDto.getOrderStatus(),itemDto.getHomeCount(),itemDto.isIsContributor()));
			} else {
				switchRightFragment(new SlidiTemType_ListFragment(itemDto.getPartId(),mPartCurrentIndexDto, partName,itemDto.getHomeCount(),itemDto.isIsContributor()));
			}
		}
		
	}

	private boolean isFirstEntryApp() {
		return sp.getBoolean("isFirstEntryApp", true);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reads the new intent's extras directly, since getIntent still returns the launching one.
		SideiItemDto mSideiItemDto = (SideiItemDto) intent
				.getSerializableExtra("fragment");
		if (mSideiItemDto != null) {
			switchRightFragment(mSideiItemDto);
		}
		receiveLismitNews(intent);

	}

	private void receiveLismitNews(final Intent intent) {
		// Runs 1000 ms later, giving the screen time to settle. Both "msgNews" and "msgPart" must
		// be present. A "msgNewsType" of 1 opens the item alone in the atlas image view, then
		// marks it with status 4 and updates it in the database. Any other type uses the default
		// callback with the part.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ReturnNewsDTO news = (ReturnNewsDTO) intent
						.getSerializableExtra("msgNews");
				PartDTO part = (PartDTO) intent.getSerializableExtra("msgPart");
				if (news != null && part != null) {
					int newsType = intent.getIntExtra("msgNewsType", 0);
					if (newsType == 1) {
						LimitReadManager manager = new LimitReadManager(
								HomePaperActivity.this);
						NewsLimitReadCallbackImpl callback = new NewsLimitReadCallbackImpl(
								HomePaperActivity.this) {
							@Override
							public void gotoNewsContent(ReturnNewsDTO newone,
									PartDTO part) {
								List<ReturnNewsDTO> mItems = new ArrayList<ReturnNewsDTO>();
								mItems.add(newone);
								AtlasContentActivity.ShowAtlasContentActivity(
										HomePaperActivity.this, 0, mItems,
										false, 0, AtlasContentActivity.AtlasType.Image, 0, null, -1);
								newone.setStatus(4);
								PartListDBHelper.getInstance()
										.updateNewsStatusType(newone.getNewsId());
							}
						};
						manager.setNewsLimitReadCallback(callback);
						manager.clickToReadNews(news, null);

					} else {
						LimitReadManager manager = new LimitReadManager(
								HomePaperActivity.this);
						NewsLimitReadCallbackImpl callback = new NewsLimitReadCallbackImpl(
								HomePaperActivity.this);
						manager.setNewsLimitReadCallback(callback);
						manager.clickToReadNews(news, part);
					}
				}
			}
		}, 1000);

	}

	private void resetListeners() {
		((NewsApplication) getApplication())
				.setNewsDialogImpl(new ToastNewsDialogImpl() {

					@Override
					public void receivedNews(final AppMessage newNews) {
						HomePaperActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The dialog is built once with the first title. Its buttons are
								// rebound on every message, so the right button opens the latest
								// news, and the message is refreshed whether or not the dialog is
								// already showing.
								if (newsdialog == null) {
									newsdialog = new NewsPushDialog(HomePaperActivity.this,
											newNews.getTitle(), true);
								}
								newsdialog.setLeftButtonOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										newsdialog.dismiss();
									}
								});
								newsdialog.setRightButtonOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										newsdialog.dismiss();
										((NewsApplication) getApplication()).immediatelyView(
												HomePaperActivity.this, newNews);
									}
								});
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
						HomePaperActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (btnMore != null) {
									btnMore.setVisiblePoint(View.VISIBLE);
								}
							}
						});
					}
				});
		// Global static callback; onPause sets it back to null.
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
		// Only style "0" refreshes state here. When a different non-null user id appears, the menu
		// data is refetched. curUserId is updated only when the menu fragment exists, so the
		// change is seen again on later resumes until it does.
		if (TextUtils.equals("0", uiStyle)) {
			if (firstEntry) {
				firstEntry = false;
				curUserId = ContextDTO.getCurrentUserId();
			} else if (ContextDTO.getCurrentUserId() != null
					&& !ContextDTO.getCurrentUserId().equals(curUserId)) {
				if (menuFragment != null) {
					menuFragment.getDataCacheFromNet(false, true);
					curUserId = ContextDTO.getCurrentUserId();
				}
			}
			// Re-selects home and recomputes every bottom dot from stored state, since they may
			// have changed while this screen was paused.
			menuView.notifyPress("home");
			NotifyGoldStatus(gold);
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
			boolean squareHasMessage = SquareReflction
					.hasSquareMessage(HomePaperActivity.this);

			if (squareHasMessage) {
				if (square != null) {
					square.setVisiblePoint(View.VISIBLE);
				}
			} else {
				if (square != null) {
					// The square dot uses INVISIBLE, which keeps its space, while the other dots
					// use GONE.
					square.setVisiblePoint(View.INVISIBLE);
				}
			}
			// The flag key is per user, for example user "u1" reads "recommentsreddotu1".
			boolean hasRecommentsDot = CustomShared
					.getIntance(getApplicationContext()).getBoolean(
							"recommentsreddot"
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
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();

    }

	@Override
	protected void onStop() {
		super.onStop();
	}

}
