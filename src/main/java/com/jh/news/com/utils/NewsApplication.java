/*
 * Runs as the news app's application object. onCreate registers login broadcast receivers, starts
 * the message and long-time-unused services, sets HTTP defaults and fills the shared
 * AppEnvironment hooks, while a background thread sets up the message center. As the message
 * handler, it drops pushed messages already seen by id, parses each one into an AppMessage and
 * routes it by its app type, or by the packet's product types, to notifications, a news dialog,
 * red dots or registered callbacks. Notifications for each category pass through one of six
 * queues, and delayHandler drains each queue at most once every 5000 ms. The same object also
 * caches the logged-in User, a shared thread pool and callback holders that activities set.
 */
package com.jh.news.com.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.DependencyManage.ContactReflection;
import com.jh.mypersonalpager.DependencyManage.GoldReflection;
import com.DependencyManage.PaymentReflection;
import com.DependencyManage.ShareReflection;
import com.jh.common.app.application.AppSystem;
import com.jh.common.application.IUserInfo;
import com.jh.common.application.PublicApplication;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.messagecenter.DefaultMessageHandler;
import com.jh.common.messagecenter.IMessageHandler;
import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessageClient;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.MessageReceiverService;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.common.messagecenter.notification.unusedforlongtime.UnusedForLongTimeService;
import com.jh.eventControler.EventControler;
import com.jh.exception.JHException;
import com.jh.mypersonalpagerinterface.entry.MyPagerConstants;
import com.jh.net.JHHttpClient;
import com.jh.news.R;
import com.jh.news.com.message.AppMessage;
import com.jh.news.com.receiver.LogoutReceiver;
import com.jh.news.disclose.model.IDisclosedArrive;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.imageandtest.db.OneLevelColumnHelper;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.more.db.NewsMessageDBHelper;
import com.jh.news.news.activity.MyCommentAndFavouriteActivity_new;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.activity.SettingNotificationActivity;
import com.jh.news.news.db.ColumnDBHelper;
import com.jh.news.news.model.INewsArrive;
import com.jh.news.news.model.INewsArriveForHomePaperActivityOnly;
import com.jh.news.news.model.IPartArrive;
import com.jh.news.news.model.NewsMessage;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.start.activity.IFaceTheme;
import com.jh.news.start.activity.InitAcitivity;
import com.jh.news.turnview.TurnViewClickImpler;
import com.jh.news.usercenter.activity.PersonalInfomationActivity;
import com.jh.news.usercenter.model.GetUserInfoTask;
import com.jh.news.usercenter.model.MessageMerge;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.ReceiveNewsDBHelper;
import com.jh.news.v4.newui.CustomShared;
import com.jh.news.v4.newui.HomeActivityGrid;
import com.jh.news.v4.newui.HomeActivityGridVertical;
import com.jh.news.v4.newui.RecommentsDotImpl;
import com.jh.news.v4.newui.RedPointManagement;
import com.jh.news.v4.newui.ToastNewsDialogImpl;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.publicshareinterface.model.Apptype;
import com.jh.squareinterface.entry.AppEnvironment;
import com.jh.squareinterface.entry.IGetUserInfo;
import com.jh.squareinterface.entry.IGotoChat;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registered with the message center as an IMessageHandler; handleMessage(MessagePacket) is the
 * entry point for pushed data, and other classes reach the shared state through getInstance().
 */
public class NewsApplication extends PublicApplication implements
		IMessageHandler {
	private static NewsApplication mInstance = null;
	private boolean mBKeyRight = true; // 判断返回键和功能键是否应该响应用户输入

	private static final String STRKEY = "";
	private static String defaultNewsId;
	private static String defaultNewsName;
	public static String baoliao;
	/**
	 * Buffers reused by saveDataToSystemMsg; each call clears them and refills one entry, so
	 * between calls they hold only the last saved message.
	 */
	private ArrayList<String> bodys;
	private ArrayList<List<String>> bodys2;
	private MessageBody body;

	// 异常加载创建图标
	private boolean exceptionLoad = false;
	/**
	 * These are the "what" codes for delayHandler, one per notification queue; each must differ
	 * from the others because the handler tells the queues apart only by this value.
	 */
	public static final int STATISTICSMSG = 273;
	public static final int NEWSMSG = 546;
	public static final int RECOMMENTS = 1092;
	public static final int TOASTNEWSDIALOG = 819;
	public static final int COMMENTSUBMISSION = 1365;
	public static final int PRAISE = 1638;

	/**
	 * Shared notification id for every news push built by NewsRunnable, while the request code
	 * passed next to it varies between 17 and 18.
	 */
	public static final int NOTIFY_ID_NEWS = 11232;

	private ToastNewsDialogImpl newsDialogImpl;

	private RecommentsDotImpl dotImpl;

	private IAddResult newsAddResult;

	private IAddResult fristPartNewsAddResult;

	/**
	 * Set by showHome; once it is true, notifyActivityCancel no longer opens HomePaperActivity,
	 * and nothing shown here resets it.
	 */
	private boolean showHomePaper = false;

	public void setfaceTheme(IFaceTheme faceTheme) {
		this.faceTheme = faceTheme;
	}

	/**
	 * Forwards the theme value to the last IFaceTheme given to setfaceTheme; with none registered,
	 * the change is dropped.
	 */
	public void notifyThemeChanged(int theme) {
		if (faceTheme != null) {
			faceTheme.faceChange(theme);
		}
	}

	private IFaceTheme faceTheme;

	public ToastNewsDialogImpl getNewsDialogImpl() {
		return newsDialogImpl;
	}

	public void setNewsDialogImpl(ToastNewsDialogImpl newsDialogImpl) {
		this.newsDialogImpl = newsDialogImpl;
	}

	public void setDotImpl(RecommentsDotImpl dotImpl) {
		this.dotImpl = dotImpl;
	}

	public RecommentsDotImpl getDotImpl() {
		return dotImpl;
	}

	/**
	 * Drains the six notification queues. A Handler built with no looper binds to the looper of
	 * the thread that constructs this application. For each what code, if its queue holds an
	 * entry, that entry is posted to run and the same code is resent after 5000 ms; if the queue
	 * is empty, the matching flag goes back to true so the next arrival restarts the cycle.
	 * Example: news A is posted at once; B and C arrive within 5000 ms and C replaces B; C runs at
	 * 5000 ms, and at 10000 ms the empty queue reopens the flag.
	 */
	private Handler delayHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == STATISTICSMSG) {
				if (!statisticsList.isEmpty()) {
					delayHandler.post(statisticsList.remove(0));
					delayHandler.sendEmptyMessageDelayed(STATISTICSMSG, 5000);
				} else {
					delayStatisticsNotify = true;
				}
			} else if (msg.what == NEWSMSG) {
				if (!newsList.isEmpty()) {
					delayHandler.post(newsList.remove(0));
					delayHandler.sendEmptyMessageDelayed(NEWSMSG, 5000);
				} else {
					delayNewsNotify = true;
				}
			} else if (msg.what == TOASTNEWSDIALOG) {
				if (!toastNewsList.isEmpty()) {
					delayHandler.post(toastNewsList.remove(0));
					delayHandler.sendEmptyMessageDelayed(TOASTNEWSDIALOG, 5000);
				} else {
					delayToastDialogNotify = true;
				}
			} else if (msg.what == RECOMMENTS) {
				if (!recommentsList.isEmpty()) {
					delayHandler.post(recommentsList.remove(0));
					delayHandler.sendEmptyMessageDelayed(RECOMMENTS, 5000);
				} else {
					delayRecommentsNotify = true;
				}
			} else if (msg.what == COMMENTSUBMISSION) {
				if (!commentSubmissionList.isEmpty()) {
					delayHandler.post(commentSubmissionList.remove(0));
					delayHandler.sendEmptyMessageDelayed(COMMENTSUBMISSION,
							5000);
				} else {
					delaySubmissionNotify = true;
				}
			} else if (msg.what == PRAISE) {
				if (!praiseList.isEmpty()) {
					delayHandler.post(praiseList.remove(0));
					delayHandler.sendEmptyMessageDelayed(PRAISE, 5000);
				} else {
					delayPraiseNotify = true;
				}
			}
		}
	};

	// 是否可发送统计通知
	private boolean delayStatisticsNotify = true;
	// 是否可发送新闻通知
	private boolean delayNewsNotify = true;
	// 是否可发送新闻弹出通知
	private boolean delayToastDialogNotify = true;
	// 是否可发送评论回复通知
	private boolean delayRecommentsNotify = true;
	// 是否可发送评论通知
	private boolean delaySubmissionNotify = true;
	// 是否可发送赞通知
	private boolean delayPraiseNotify = true;
	// 统计通知队列
	private List<Runnable> statisticsList = new ArrayList<Runnable>();
	// 新闻通知队列
	private List<Runnable> newsList = new ArrayList<Runnable>();
	// 新闻弹出通知队列
	private List<Runnable> toastNewsList = new ArrayList<Runnable>();
	// 评论回复通知队列
	private List<Runnable> recommentsList = new ArrayList<Runnable>();
	// 评论通知队列
	private List<Runnable> commentSubmissionList = new ArrayList<Runnable>();
	// 赞通知队列
	private List<Runnable> praiseList = new ArrayList<Runnable>();

	/**
	 * Shared cached pool for background work; always fetch it through getmThreadPool, which builds
	 * a new pool once this one is shut down or terminated.
	 */
	private static ExecutorService mThreadPool;

	/**
	 * Process-wide cache of the user loaded by getUser_2; setUser replaces it, for example after
	 * GetUserInfo re-reads it.
	 */
	private static User mUser;
	private List<String> words;
	/**
	 * Listener for newly arrived news, given the first-level and second-level part ids when
	 * handleMessage accepts an app type 1 message.
	 */
	private INewsArrive callback;
	/**
	 * Told about new news only when uiStyle is not "0".
	 */
	private INewsArriveForHomePaperActivityOnly mINewsArrive;
	private IDisclosedArrive disclosedCallback;
	/**
	 * Receives the raw JSON content of app type 2 messages.
	 */
	private IPartArrive partArrive;

	public void showHome() {
		showHomePaper = true;
	}

	@Override
	public void notifyActivityCancel() {
		// Opens HomePaperActivity as a new task that clears the activities above it, unless
		// showHome has already run.
		if (!showHomePaper) {
			Intent intent = new Intent();
			intent.setClass(this, HomePaperActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/** 判断是否在初始界面 */
	public static boolean isInitActivityStart = false;
	private String uiStyle;

	@Override
	public void onCreate() {

		// Auto update is switched off before the parent's onCreate runs.
		super.setAutoUpdate(false);
		super.onCreate();
		// The layoutType from appId.xml picks the home screen for restricted news: "0" is
		// HomePaperActivity, "1" is HomeActivityGrid and "2" is HomeActivityGridVertical. Both
		// handleMessage and CommentSubmission use it.
		uiStyle = AppSystem.getInstance().readXMLFromAssets("appId.xml",
				"layoutType");
		// Start-time stamp. handleMessage shows the in-app news dialog only when more than 60000
		// ms have passed since this value, so pushes in the first minute after launch go out as
		// status-bar notifications.
		CustomShared.getIntance(this).saveLong("toastnewsdialog",
				System.currentTimeMillis());
		// Set here so that static helpers and inner classes reading mInstance see the running
		// application.
		mInstance = this;
		// Registered on the LocalBroadcastManager, so only broadcasts sent through that manager
		// reach this receiver.
		LogoutReceiver logoutReceiver = new LogoutReceiver(this);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(this);
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.jh.login.broadcast");
		localBroadcastManager.registerReceiver(logoutReceiver, mIntentFilter);
		AppSystem.getInstance().setContext(this);
		// The gold receiver gets mIntentFilter, which already holds "com.jh.login.broadcast" and
		// has it added a second time.
		// 拖盘注册登陆广播
		mIntentFilter.addAction("com.jh.login.broadcast");
		GoldReflection
				.registClearGoldNotifcationReceiver(localBroadcastManager,
						mIntentFilter);
		PaymentReflection.executeRegistLoginBroadCast(AppSystem.getInstance()
				.getContext());

		// 开启与服务器通讯的服务
		Intent intent = new Intent(this, MessageReceiverService.class);
		// The server-communication service and the long-time-unused notification service both
		// start with the application.
		startService(intent);
		// 开启长时间未读通知服务
		Intent unusedForLongTimeIntent = new Intent(this, UnusedForLongTimeService.class);
		startService(unusedForLongTimeIntent);

		// initMessageCenter and the login user id lookup run off the main thread, and onCreate
		// does not wait for them, so the message center may not be ready when onCreate returns.
		new Thread() {

			@Override
			public void run() {
				initMessageCenter();
				ILoginService.getIntance().getLoginUserId();
			}
		}.start();
		ShareReflection.executeGetShareAppId(this);
		// 设置重试次数
		JHHttpClient.setGlobalRetryTimes(2);
		// Every JHHttpClient request made after this point uses 2 retries and connect and read
		// timeouts of 40000.
		JHHttpClient.setGlobalConnectTimeout(40000);
		JHHttpClient.setGlobalReadTimeout(40000);

		// 设置个人中心跳转
		Intent settingIntent = new Intent();
		settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		settingIntent.setClass(getApplicationContext(),
				PersonalInfomationActivity.class);
		AppEnvironment.settingActivity = settingIntent;
		// Supplies user data to other modules from the cached User; isLogin asks ILoginService on
		// each call.
		AppEnvironment.userInfo = new IGetUserInfo() {

			@Override
			public boolean isLogin() {
				return ILoginService.getIntance().isUserLogin();
			}

			@Override
			public String getUserName() {
				String userName = getUser_2().getReturnUserDTO().getUserName();
				// When the user is logged in but has no user name, the account is shown with every
				// character after the first four masked. For example, "13812345678" has 11
				// characters: it keeps "1381", replaceAll(".", "*") gives 11 stars, and
				// substring(4) keeps 7 of them, giving "1381*******". Accounts of four characters
				// or fewer are returned unchanged, and a null account is returned as null.
				if (TextUtils.isEmpty(userName)
						&& ILoginService.getIntance().isUserLogin()) {
					// 用户没有用户名
					userName = ILoginService.getIntance().getAccount();
					if (userName != null) {
						// 隐藏账号前四位之后的部分
						int length = userName.length();
						if (length > 4) {
							String before = userName.substring(0, 4);
							String tempStr = userName.replaceAll(".", "*");
							String after = tempStr.substring(4);
							userName = before + after;
						}
					}
				}
				return userName;
			}

			@Override
			public String getUserIcon() {
				return getUser_2().getReturnUserDTO().getPhoto();
			}

			@Override
			public String getSignName() {
				return getUser_2().getReturnUserDTO().getPersonalized();
			}
		};
		Apptype.setApptype(1);
		// Chat requests from other modules go to the contact module's single-chat starter.
		AppEnvironment.chat = new IGotoChat() {

			@Override
			public void chat(Context ctx, String memberID, String convId,
					String convName, String convLogo) {
				ContactReflection.getCCStartChatInterfaceInstance()
						.startSingleChat(ctx, memberID, convId, convName,
								convLogo);
			}
		};
		// Turns on the info, order and account entries of the personal pager and sets its default
		// head icon.
		MyPagerConstants.showMyInfoFlag = true;
		MyPagerConstants.showMyOrderFlag = true;
		MyPagerConstants.showMyAccountFlag = true;
		MyPagerConstants.defaultHeadIcon = R.drawable.userheaddefault;
		EventControler.getDefault().register(new TurnViewClickImpler());
	};

	@Override
	public void getUserInfo(IUserInfo callback) {
		// There are three outcomes. If the user is not logged in, the login screen opens and the
		// callback is never called. A cached user with a non-empty id calls back at once.
		// Otherwise User.queryData receives a GetUserInfo runnable that calls back once the id is
		// filled.
		if (ILoginService.getIntance().isUserLogin()) {
			User user = getUser_2();
			String userId = user.getReturnUserDTO().getUserId();
			if (userId == null || userId.equals("")) {
				user.queryData(NewsApplication.this, new GetUserInfo(callback));
			} else {
				ReturnUserDTO dto = user.getReturnUserDTO();
				if (callback != null) {
					callback.userInfo(dto.getUserId(), dto.getUserName(),
							dto.getPhoto());
				}
			}
		} else {
			LoginActivity.startLogin(this);
		}
	}

	/**
	 * Handed to User.queryData. It re-reads the cached user, stores it, and calls back only when
	 * the user id is now non-empty; an empty result leaves the callback uncalled.
	 */
	private class GetUserInfo implements Runnable {
		private IUserInfo callback;

		public GetUserInfo(IUserInfo callback) {
			this.callback = callback;
		}

		@Override
		public void run() {
			User user = getUser_2();
			getInstance().setUser(user);
			if (!(user.getReturnUserDTO().getUserId() == null || user
					.getReturnUserDTO().getUserId().equals(""))) {
				ReturnUserDTO dto = user.getReturnUserDTO();
				if (callback != null) {
					callback.userInfo(dto.getUserId(), dto.getUserName(),
							dto.getPhoto());
				}
			}
		}
	}

	/**
	 * Holder for a GetUserInfoTask result listener; only its getter and setter touch it here.
	 */
	GetUserInfoTask.IGetResult settingactIGetResult;

	public GetUserInfoTask.IGetResult getSettingactIGetResult() {
		return settingactIGetResult;
	}

	public void setSettingactIGetResult(
			GetUserInfoTask.IGetResult settingactIGetResult) {
		this.settingactIGetResult = settingactIGetResult;
	}

	@Override
	public void onTerminate() {
		// Stops the thread pool and the column DB helper, unregisters the message handler if one
		// is set and clears the contact observers, then lets the parent finish.
		getmThreadPool().shutdownNow();
		ColumnDBHelper.getInstance().shutdown();
		if (messageHandler != null) {
			MessageClient.getInstance().unregeditHandler(this, messageHandler);
		}
		ContactReflection.executeGetInstanceAndClearAllObserver(this);
		super.onTerminate();
	}

	public static NewsApplication getInstance() {
		if (mInstance == null) {
			mInstance = new NewsApplication();
		}
		return mInstance;
	}

	public void setKeyRight(boolean key) {
		mBKeyRight = key;
	}

	/**
	 * 获取用户信息
	 */
	public static User getUser_2() {
		// Loaded lazily from preferences through the application context on first use and reused
		// after that; setUser overwrites it.
		if (mUser == null) {
			mUser = User.getUserPreferences(getInstance()
					.getApplicationContext());
		}
		return mUser;
	}

	public static void setUser(User user) {
		mUser = user;
	}

	public static ExecutorService getmThreadPool() {
		// A pool that is missing, shut down (for example by shutdown() at logout) or terminated is
		// replaced with a new cached pool, so the returned pool was not shut down at the time of
		// the check.
		if (mThreadPool == null) {
			mThreadPool = Executors.newCachedThreadPool();
		} else if (mThreadPool.isShutdown() || mThreadPool.isTerminated()) {
			mThreadPool = Executors.newCachedThreadPool();
		}
		return mThreadPool;
	}

	public static boolean isThreadOk() {
		if (getmThreadPool().isShutdown() || getmThreadPool().isTerminated()) {
			return false;
		}
		return true;
	}

	/**
	 * 关闭线程池，在注销的时候
	 */
	public static void shutdown() {
		// shutdownNow interrupts running tasks and drops queued ones; nulling the field makes the
		// next getmThreadPool call build a new pool.
		if (mThreadPool != null) {
			try {
				mThreadPool.shutdownNow();
				mThreadPool = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public List<String> getWords() {
		return words;
	}

	public void setWords(List<String> words) {
		this.words = words;
	}

	private static final int TYPE = 1;

	public INewsArriveForHomePaperActivityOnly getmINewsArrive() {
		return mINewsArrive;
	}

	public void setmINewsArrive(INewsArriveForHomePaperActivityOnly mINewsArrive) {
		this.mINewsArrive = mINewsArrive;
	}

	public IPartArrive getPartArrive() {
		return partArrive;
	}

	public void setPartArrive(IPartArrive partArrive) {
		this.partArrive = partArrive;
	}

	public INewsArrive getCallback() {
		return callback;
	}

	public void setCallback(INewsArrive callback) {
		this.callback = callback;
	}

	/**
	 * 初始化消息中心
	 */
	private void initMessageCenter() {
		// Runs on the thread started in onCreate. Any failure is printed and swallowed, which
		// leaves the message center uninitialised without stopping startup.
		try {
			AppSystem.getInstance().setContext(this.getApplicationContext());
			ContactReflection.initMessageCenter(this);
			ContactReflection.executeSetHomePaper(InitAcitivity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Notification ids passed to NotifyManager. Each category uses its own id, and the MERGE ids
	 * are for messages that carry a merged count.
	 */
	public static final int NOTIFY_ID_COMMENT=44131;

	public static final int NOTIFY_ID_PRAISE=55232;

	public static final int NOTIFY_ID_RECOMMENT=33212;

	public static final int NOTIFY_ID_SAMEAPP = 66131;

	public static final int NOTIFY_ID_SYSTEM = 22131;
	public static final int NOTIFY_ID_COMMENTMERGE=88191;
	public static final int NOTIFY_ID_PRAISEMERGE=77232;
	public static final int NOTIFY_ID_RECOMMENTMERGE=99131;

	/**
	 * Packets given only by id are ignored; all the work happens in the MessagePacket overload.
	 */
	@Override
	public void handleMessage(long packId) {

	}

	private DefaultMessageHandler messageHandler;
	private SharedPreferences notifySoundSp;

	@Override
	public void handleMessage(final MessagePacket packet) {
		// Opened lazily. The queued runnables read it, and they only exist after this method has
		// run, so it is set before any of them runs.
		if (notifySoundSp == null) {
			notifySoundSp = getSharedPreferences("notifiOnOff", MODE_PRIVATE);
		}
		if (packet != null) {
			if (packet.getMessages() != null) {
				// Each message in the packet is handled on its own; an exception in one message is
				// printed and the loop moves on to the next.
				for (final JHMessage message : packet.getMessages()) {
					AppMessage newNews = null;
					// The labelled try lets break processing skip all routing and jump to the
					// storage step below the catch. The duplicate check uses the message id, and a
					// new id is inserted before parsing, so if parsing or routing fails later the
					// message still counts as received and a redelivery of it is dropped.
					processing: try {
						// 判断是否收到此消息,如果是则不处理,如果否则继续处理
						if (ReceiveNewsDBHelper.getIntance(
								getApplicationContext()).isReceived(
								message.getId())) {
							break processing;// 不再继续往下处理
						} else {
							// 没有接收到，则添加到数据库中
							ReceiveNewsDBHelper.getIntance(
									getApplicationContext()).insertNews(
									message.getId());
						}

						// If the content parses to null, the getAppType call below throws and the
						// catch handles it.
						newNews = GsonUtil.parseMessage(message.getContent(),
								AppMessage.class);

						// App type 1 is news. It is acted on only when OneLevelColumnHelper knows
						// its first-level part id; otherwise only the storage step runs.
						if (newNews.getAppType() == 1) {// 新闻推送消息
							boolean msgIsShow = newNews.isIsShow();
							if (OneLevelColumnHelper.getInstance().isExists(
									newNews.getFirstPartId())) {

								if (msgIsShow) {// 展示
									// The in-app dialog needs four conditions at once: the app is
									// in front, more than 60000 ms have passed since the stored
									// "toastnewsdialog" time, the "newsdialogKey" switch is on
									// (default true), and a dialog is registered. For example, a
									// push that arrives 30000 ms after launch fails the time test
									// and becomes a status-bar notification instead.
									if (isRunningForeground(mInstance)
											&& System.currentTimeMillis()
													- CustomShared
															.getIntance(
																	mInstance)
															.getLong(
																	"toastnewsdialog") > 1 * 60 * 1000
											&& notifySoundSp.getBoolean(
													"newsdialogKey", true)
											&& newsDialogImpl != null) {
										ToastNewsDialog toastNewsDialog = new ToastNewsDialog(
												newNews);
										// Each queue keeps at most one waiting entry: an older
										// waiting item is dropped and the newest one is added. If
										// the drain cycle is idle (flag true), the flag is cleared
										// and the cycle starts now; it stays cleared until the
										// queue empties.
										if (!toastNewsList.isEmpty()) {
											toastNewsList.remove(0);
										}
										toastNewsList.add(toastNewsDialog);
										if (delayToastDialogNotify) {
											delayToastDialogNotify = false;
											delayHandler
													.sendEmptyMessage(TOASTNEWSDIALOG);
										}
									} else {
										NewsRunnable newsRunnable = null;
										// True means the message has no authority group and no
										// gold group, so the notification can open the content
										// directly, with request code 17 for atlases (news type 1)
										// and 18 for other news.
										boolean newsLimitStatus = getMessageNewsStatus(newNews);
										 
										if (newsLimitStatus) {
											if (newNews.getNewsType() == 1) {
												Intent intent = AtlasContentActivity
														.getIntent(
																NewsApplication.this,
																newNews.getBizId(),
																newNews.getTitle(),
																newNews.getPartId());
												newsRunnable = new NewsRunnable(
														newNews.getTitle(),
														intent, 17);
											} else {
												// Falls back to the first-level column name when the
												// message carries no part name.
												String partName = newNews
														.getPartName();
												if (TextUtils
														.isEmpty(partName)) {
													partName = OneLevelColumnHelper
															.getInstance()
															.getParentName(
																	newNews.getFirstPartId());
												}
												Intent intent = NewsContentActivity
														.getIntent(
																NewsApplication.this,
																newNews.getBizId(),
																partName,
																"fromNote",
																newNews.getTitle(),
																newNews.getPartId());
												newsRunnable = new NewsRunnable(
														newNews.getTitle(),
														intent, 18);
											}
										} else {
											// Restricted news opens the home activity chosen by
											// uiStyle, with the news DTO, the part DTO and the
											// news type as extras.
											ReturnNewsDTO newsDTO = new ReturnNewsDTO();
											newsDTO.setNewsId(newNews.getBizId());
											newsDTO.setAuthorityGroup(newNews.getAuthorityGroup());
											newsDTO.setGold(newNews.getGold());
											PartDTO partDTO = new PartDTO();
											String partName = newNews
													.getPartName();
											if (TextUtils.isEmpty(partName)) {
												partName = OneLevelColumnHelper
														.getInstance()
														.getParentName(
																newNews.getFirstPartId());
											}
											partDTO.setPartName(partName);
											Intent in = new Intent();
											if (TextUtils.equals("1", uiStyle)) {
												in.setClass(
														getApplicationContext(),
														HomeActivityGrid.class);
											} else if (TextUtils.equals("0",
													uiStyle)) {
												in.setClass(
														getApplicationContext(),
														HomePaperActivity.class);
											} else if (TextUtils.equals("2",
													uiStyle)) {
												in.setClass(
														getApplicationContext(),
														HomeActivityGridVertical.class);
											}
											in.putExtra("msgNews", newsDTO);
											in.putExtra("msgPart", partDTO);
											in.putExtra("msgNewsType",
													newNews.getNewsType());
											in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											newsRunnable = new NewsRunnable(
													newNews.getTitle(), in, 18);
										}
										if (!newsList.isEmpty()) {
											newsList.remove(0);
										}
										newsList.add(newsRunnable);
										if (delayNewsNotify) {
											delayNewsNotify = false;
											delayHandler.sendEmptyMessage(NEWSMSG);
										}
									}

								}
								// The red dot state is saved for every news message of a known
								// column, whether or not the message was shown.
								RedPointManagement
										.getInstance()
										.saveState(newNews.getFirstPartId(),
												newNews.getPartId());
								// The home-paper-only listener is skipped when uiStyle is "0",
								// while callback is told in every layout.
								if (!TextUtils.equals("0", uiStyle)) {
									if (mINewsArrive != null) {
										mINewsArrive
												.hasNewsForHomePaperActivityOnly(
														newNews.getFirstPartId(),
														newNews.getPartId());
									}
								}
								if (callback != null) {
									callback.hasNews(newNews.getFirstPartId(),
											newNews.getPartId());
								}
							}
						} else if (newNews.getAppType() == 2) {
							if (partArrive != null) {
								partArrive.hasPart(message.getContent());
							}
						} else if (newNews.getAppType() == 4) {
							// App types 4, 5, 6 and 7 each first store their content, or "" when
							// it is absent, as a system message.
							String content = newNews.getContent() == null ? ""
									: newNews.getContent();
							saveDataToSystemMsg(content);
							SharedPreferences sp = getSharedPreferences(SettingNotificationActivity.getSP_TABLE_NAME(), MODE_PRIVATE);
							boolean open = true; // 默认打开
							if(sp!=null){
								open = sp.getBoolean(SettingNotificationActivity.getCONTACT_KEY(), true);
							}
							
							// With the contact switch off, this goes on with the packet's next
							// message, and no NewsMessage is inserted for this one.
							if(open==false){
								continue;
							}
							
							// Child types 0, 1 and 2 all use the summary; any other child type
							// leaves the label empty.
							String fromLabel = "";
							if (newNews.getChildType() == 0) {
								// 赞
								fromLabel = newNews.getSummary();
							} else if (newNews.getChildType() == 1) {
								// 评论
								fromLabel = newNews.getSummary();
							} else if (newNews.getChildType() == 2) {
								// 快转
								fromLabel = newNews.getSummary();
							}
							if (!statisticsList.isEmpty()) {
								statisticsList.remove(0);
							}
							statisticsList.add(new StatisticsRunnable(newNews
									.getTitle(), fromLabel));
							if (delayStatisticsNotify) {
								delayStatisticsNotify = false;
								delayHandler.sendEmptyMessage(STATISTICSMSG);
							}
							// Goes on with the packet's next message; no NewsMessage row is
							// written for this one.
							continue;
						} else if (newNews.getAppType() == 5) {
							String content = newNews.getContent() == null ? ""
									: newNews.getContent();
							saveDataToSystemMsg(content);
							if (dotImpl != null) {
								dotImpl.receivedRecomments();
							}
							// The red dot flag is stored per user by appending the current user id
							// to the key.
							CustomShared.getIntance(mInstance).saveBoolean(
									"recommentsreddot"
											+ ContextDTO.getCurrentUserId(),
									true);
							RecommentRunnable recommentRunnable = new RecommentRunnable(
									newNews);
							if (!recommentsList.isEmpty()) {
								recommentsList.remove(0);
							}
							recommentsList.add(recommentRunnable);
							if (delayRecommentsNotify) {
								delayRecommentsNotify = false;
								delayHandler.sendEmptyMessage(RECOMMENTS);
							}
						} else if (newNews.getAppType() == 6) {
							String content = newNews.getContent() == null ? ""
									: newNews.getContent();
							saveDataToSystemMsg(content);
							// App types 6 and 7 both use CommentSubmission, but with separate
							// queues and notification ids, so a comment and a praise that arrive
							// together are both notified.
							CommentSubmission commentSubmission = new CommentSubmission(
									newNews,NOTIFY_ID_COMMENT);
							if (!commentSubmissionList.isEmpty()) {
								commentSubmissionList.remove(0);
							}
							commentSubmissionList.add(commentSubmission);
							if (delaySubmissionNotify) {
								delaySubmissionNotify = false;
								delayHandler.sendEmptyMessage(COMMENTSUBMISSION);
							}
						} else if (newNews.getAppType() == 7) {
							String content = newNews.getContent() == null ? ""
									: newNews.getContent();
							saveDataToSystemMsg(content);
							CommentSubmission commentSubmission = new CommentSubmission(
									newNews,NOTIFY_ID_PRAISE);
							if (!praiseList.isEmpty()) {
								praiseList.remove(0);
							}
							praiseList.add(commentSubmission);
							if (delayPraiseNotify) {
								delayPraiseNotify = false;
								delayHandler.sendEmptyMessage(PRAISE);
							}
						} else if (newNews.getAppType() == 8) { // 跳转到相同的应用市场
							// If the package is installed, the notification uses its launch
							// intent. If getPackageInfo throws NameNotFoundException, pi stays
							// null and the notification opens the download URL in a viewer
							// instead.
							String packageName = newNews.getAndroidPackageName();
							Intent intent = new Intent();
							PackageManager pm = this.getPackageManager();
							PackageInfo pi = null;
							try {
								pi = pm.getPackageInfo(packageName, 0);
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							if (pi == null) {// 引导用户到下载链接处
								intent.setAction(Intent.ACTION_VIEW);
								Uri content_url = Uri.parse(newNews
										.getDownLoadUrl());
								intent.setData(content_url);
								NotifyManager.getManager()
										.notifyMessageToActivity("",
												R.drawable.icon,
												newNews.getTitle(), "",
												intent, NOTIFY_ID_SAMEAPP,NOTIFY_ID_SAMEAPP, null);
							} else {// 引导用户到内部的包里面
								Intent launchIntent = pm
										.getLaunchIntentForPackage(packageName);
								NotifyManager.getManager()
										.notifyMessageToActivity(
												"",
												R.drawable.icon,
												newNews.getTitle(),
												"",
												launchIntent,
												NOTIFY_ID_SAMEAPP,
												NOTIFY_ID_SAMEAPP,
												null);
							}

						} else if (Integer.parseInt(packet.getProductType()) == 5
								&& Integer.parseInt(packet
										.getProductSecondType()) == 6) {
							// The product-type branches are reached only for app types other than
							// 1, 2 and 4 to 8; a non-numeric product type makes parseInt throw,
							// and the catch prints it. Here the merged comment count, for example
							// num 3, gives "有3条新评论啦,赶快点击查看!" as both the notification text and the
							// stored system message. The contact detail intent is used only when
							// the contact module returns one and reports contacts; otherwise an
							// empty intent is used.
							MessageMerge merge = GsonUtil.parseMessage(
									message.getContent(), MessageMerge.class);
							Intent mStartIntent = ContactReflection
									.getContactDetailIntent(this);
							if (mStartIntent == null
									|| !ContactReflection.hasContact()) {
								mStartIntent = new Intent();
							}
							mStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							NotifyManager
									.getManager()
									.notifyMessageToActivity(
											"",
											R.drawable.icon,
											"有" + merge.getNum()
													+ "条新评论啦,赶快点击查看!",
											"", mStartIntent,
											NOTIFY_ID_COMMENTMERGE,NOTIFY_ID_COMMENTMERGE, null);
							saveDataToSystemMsg("有" + merge.getNum()
									+ "条新评论啦,赶快点击查看!");
						} else if (Integer.parseInt(packet.getProductType()) == 5
								&& Integer.parseInt(packet
										.getProductSecondType()) == 7) {
							MessageMerge merge = GsonUtil.parseMessage(
									message.getContent(), MessageMerge.class);
							Intent mStartIntent = ContactReflection
									.getContactDetailIntent(this);
							if (mStartIntent == null
									|| !ContactReflection.hasContact()) {
								mStartIntent = new Intent();
							}
							mStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							NotifyManager
									.getManager()
									.notifyMessageToActivity(
											"",
											R.drawable.icon,
											"有" + merge.getNum()
													+ "条赞啦,赶快点击查看!", "",
											mStartIntent,
											NOTIFY_ID_PRAISEMERGE,NOTIFY_ID_PRAISEMERGE, null);
							saveDataToSystemMsg("有" + merge.getNum()
									+ "条赞啦,赶快点击查看!");
						} else if (Integer.parseInt(packet.getProductType()) == 5
								&& Integer.parseInt(packet
										.getProductSecondType()) == 5) {
							// The merged reply count opens MyCommentAndFavouriteActivity_new and
							// also raises the recomments red dot, as app type 5 does.
							MessageMerge merge = GsonUtil.parseMessage(
									message.getContent(), MessageMerge.class);
							Intent intents = new Intent(mInstance,
									MyCommentAndFavouriteActivity_new.class);
							intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							NotifyManager
									.getManager()
									.notifyMessageToActivity(
											"",
											R.drawable.icon,
											"有" + merge.getNum()
													+ "条新评论啦,赶快点击查看!", "",
											intents,
											NOTIFY_ID_RECOMMENTMERGE,NOTIFY_ID_RECOMMENTMERGE, null);
							saveDataToSystemMsg("有" + merge.getNum()
									+ "条新评论啦,赶快点击查看!");

							if (dotImpl != null) {
								dotImpl.receivedRecomments();
							}
							CustomShared.getIntance(mInstance).saveBoolean(
									"recommentsreddot"
											+ ContextDTO.getCurrentUserId(),
									true);
						}
					} catch (Exception e) {
						// Any exception in parsing or routing is printed, and control then falls
						// through to the storage step, so the raw message is still recorded.
						e.printStackTrace();
					}
					// Every message reaching this point is stored, including duplicates skipped by
					// the break and messages whose content didn't parse.
					NewsMessageDBHelper messageDBHelper = NewsMessageDBHelper
							.getInstance(NewsApplication.getInstance()
									.getApplicationContext());
					// Built from the raw JHMessage, so storage does not depend on whether parsing
					// succeeded.
					NewsMessage newsMessage = new NewsMessage(message);
					messageDBHelper.insert(newsMessage);
					NewsMessageDBHelper.setUserPreferences(getInstance(), 1);
				}
			}
		}
	}

	/**
	 * Returns true only when both the authority-group list and the gold-group list from the
	 * message JSON are null or empty; any entry in either list makes it false, and callers then
	 * take their restricted path.
	 */
	protected boolean getMessageNewsStatus(AppMessage newNews) {
		if (newNews.getAuthorityGroupFromJson() != null
				&& newNews.getAuthorityGroupFromJson().size() != 0) {
			return false;
		}
		if (newNews.getGoldGroupFromJson() != null && newNews.getGoldGroupFromJson().size() != 0) {
			return false;
		}
		return true;
	}

	/**
	 * @return the exceptionLoad
	 */
	public boolean isExceptionLoad() {
		return exceptionLoad;
	}

	/**
	 * @param exceptionLoad
	 *            the exceptionLoad to set
	 */
	public void setExceptionLoad(boolean exceptionLoad) {
		this.exceptionLoad = exceptionLoad;
	}

	/**
	 * Reports only whether the Wi-Fi radio is in WIFI_STATE_ENABLED; enabling, disabling and
	 * unknown states give false, and no connection is checked.
	 */
	public boolean hasWifi() {
		boolean hasWifi = false;
		WifiManager mWifiMng = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		switch (mWifiMng.getWifiState()) {
		case WifiManager.WIFI_STATE_ENABLED:
			hasWifi = true;
			break;
		default:
			break;
		}
		return hasWifi;
	}

	/**
	 * Status-bar news notification. Before notifying, it sets NotifyManager's config from the
	 * "pushKey" switch (default true). The title comes from the message and the label from
	 * have_a_newst_news.
	 */
	private class NewsRunnable implements Runnable {
		private String title;
		private Intent intent;
		private int requestCode;

		public NewsRunnable(String title, Intent intent, int requestCode) {
			super();
			this.title = title;
			this.intent = intent;
			this.requestCode = requestCode;
		}

		@Override
		public void run() {
			notifiOnOff(notifySoundSp.getBoolean("pushKey", true));
			String fromLabel = getApplicationContext().getString(
					R.string.have_a_newst_news);
			NotifyManager
					.getManager()
					.notifyMessageToActivity(fromLabel,
							R.drawable.icon, title, fromLabel, intent,
							requestCode, NOTIFY_ID_NEWS, null);
		}

	}

	/**
	 * Notification for app type 4. The summary serves as both label and text, the id is
	 * NOTIFY_ID_SYSTEM, and an empty intent is used when the contact module gives no detail intent
	 * or reports no contacts.
	 */
	private class StatisticsRunnable implements Runnable {
		private String title;
		private String summary;

		public StatisticsRunnable(String title, String summary) {
			super();
			this.title = title;
			this.summary = summary;
		}

		@Override
		public void run() {
			Intent msgIntent = ContactReflection
					.getContactDetailIntent(NewsApplication.this);
			if (msgIntent == null || !ContactReflection.hasContact()) {
				msgIntent = new Intent();
			}

			NotifyManager
					.getManager()
					.notifyMessageToActivity(summary,
							R.drawable.icon, title, summary,
							msgIntent, NOTIFY_ID_SYSTEM,NOTIFY_ID_SYSTEM, null);

		}

	}

	private class ToastNewsDialog implements Runnable {
		private AppMessage newNews;

		public ToastNewsDialog(AppMessage newNews) {
			this.newNews = newNews;
		}

		@Override
		public void run() {
			// Checked at run time because the entry may wait up to 5000 ms in the queue, and in
			// that time setNewsDialogImpl may have replaced or cleared the dialog.
			if (newsDialogImpl != null) {
				newsDialogImpl.receivedNews(newNews);
			}
		}

	}

	private class RecommentRunnable implements Runnable {
		private AppMessage newNews;

		public RecommentRunnable(AppMessage newNews) {
			this.newNews = newNews;
		}

		@Override
		public void run() {
			// Uses the "commentbackKey" switch, the same one CommentSubmission uses.
			notifiOnOff(notifySoundSp.getBoolean("commentbackKey", true));
			Intent intents = new Intent(mInstance,
					MyCommentAndFavouriteActivity_new.class);
			intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			NotifyManager.getManager().notifyMessageToActivity(
					newNews.getSummary(), R.drawable.icon, newNews.getContent(),
					newNews.getSummary(), intents, NOTIFY_ID_RECOMMENT, NOTIFY_ID_RECOMMENT,
					null);
		}
	}

	/**
	 * Handles comments (app type 6) and praise (app type 7), told apart by notifyId. Unrestricted
	 * news opens the content directly, with 17 for atlases and 18 for other news. Restricted news
	 * opens the uiStyle home activity when the app is in front, and InitAcitivity when it is not.
	 */
	private class CommentSubmission implements Runnable {
		private AppMessage newNews;
		private int notifyId;

		public CommentSubmission(AppMessage newNews, int notifyId) {
			super();
			this.newNews = newNews;
			this.notifyId = notifyId;
		}

		@Override
		public void run() { // 评论
			notifiOnOff(notifySoundSp.getBoolean("commentbackKey", true));
			String fromLabel = "您有1条新消息";
			boolean newsLimitStatus = getMessageNewsStatus(newNews);
			if (newsLimitStatus) {
				Intent intent = null;
				if (newNews.getNewsType() == 1) {
					intent = AtlasContentActivity.getIntent(NewsApplication.this,
							newNews.getBizId(), newNews.getTitle(),
							newNews.getPartId());
					NotifyManager.getManager().notifyMessageToActivity(
							fromLabel, R.drawable.icon, newNews.getContent(),
							fromLabel, intent, 17, notifyId, null);
				} else {
					String partName = newNews.getPartName();
					if (TextUtils.isEmpty(partName)) {
						partName = OneLevelColumnHelper.getInstance()
								.getParentName(newNews.getFirstPartId());
					}
					intent = NewsContentActivity.getIntent(
							NewsApplication.this, newNews.getBizId(), partName,
							"fromNote", newNews.getTitle(),
							newNews.getPartId());
					NotifyManager.getManager().notifyMessageToActivity(
							fromLabel, R.drawable.icon, newNews.getContent(),
							fromLabel, intent, 18, notifyId, null);
				}
			} else {
				if (isRunningForeground(getApplicationContext())) {
					ReturnNewsDTO newsDTO = new ReturnNewsDTO();
					newsDTO.setNewsId(newNews.getBizId());
					newsDTO.setAuthorityGroup(newNews.getAuthorityGroup());
					newsDTO.setGold(newNews.getGold());
					PartDTO partDTO = new PartDTO();
					// The part name is left empty here, unlike the news path in handleMessage,
					// which looks up the column name.
					partDTO.setPartName("");
					Intent in = new Intent();
					if (TextUtils.equals("1", uiStyle)) {
						in.setClass(getApplicationContext(),
								HomeActivityGrid.class);
					} else if (TextUtils.equals("0", uiStyle)) {
						in.setClass(getApplicationContext(),
								HomePaperActivity.class);
					} else if (TextUtils.equals("2", uiStyle)) {
						in.setClass(getApplicationContext(),
								HomeActivityGridVertical.class);
					}

					in.putExtra("msgNews", newsDTO);
					in.putExtra("msgPart", partDTO);
					in.putExtra("msgNewsType", newNews.getNewsType());
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					NotifyManager.getManager().notifyMessageToActivity(
							fromLabel, R.drawable.icon, newNews.getContent(),
							fromLabel, in, 18, notifyId, null);
				} else {
					Intent in = new Intent();
					in.setClass(getApplicationContext(), InitAcitivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					NotifyManager.getManager().notifyMessageToActivity(
							fromLabel, R.drawable.icon, newNews.getContent(),
							fromLabel, in, 18, notifyId, null);
				}
			}
		}
	}
	
	public IDisclosedArrive getDisclosedCallback() {
		return disclosedCallback;
	}

	public void setDisclosedCallback(IDisclosedArrive disclosedCallback) {
		this.disclosedCallback = disclosedCallback;
	}

	/**
	 * The first non-empty appId read from appId.xml is cached in the static field; an empty or
	 * missing value returns null, and the file is read again on the next call.
	 */
	public static String getDefaultNewsId() {
		if (TextUtils.isEmpty(defaultNewsId)) {
			String defaultNews = AppSystem.getInstance().readXMLFromAssets(
					"appId.xml", "appId");
			if (TextUtils.isEmpty(defaultNews)) {
				return null;
			}
			defaultNewsId = defaultNews;
		}
		return defaultNewsId;
	}

	/**
	 * Caches the first non-empty app name from AppSystem; an empty name returns null and is
	 * fetched again next time.
	 */
	public static String getDefaultNewspaperName() {
		if (TextUtils.isEmpty(defaultNewsName)) {
			String newsname = AppSystem.getInstance().getAPPName();
			if (TextUtils.isEmpty(newsname)) {
				return null;
			}
			defaultNewsName = newsname;
		}
		return defaultNewsName;
	}

	/**
	 * True exactly when getDefaultNewsId finds a non-empty appId.
	 */
	public static boolean existDefaultNewsId() {
		return getDefaultNewsId() != null ? true : false;
	}

	/**
	 * Looks at the top activity of the single most recent task and returns true only when its
	 * package equals this app's package name.
	 */
	public boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// No task of this app (only its service runs): not in front.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks.isEmpty()) {
			return false;
		}
		ComponentName cn = tasks.get(0).topActivity;
		String currentPackageName = cn.getPackageName();

		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(getPackageName())) {
			return true;
		}

		return false;
	}

	public IAddResult getNewsAddResult() {
		return newsAddResult;
	}

	public void setNewsAddResult(IAddResult newsAddResult) {
		this.newsAddResult = newsAddResult;
	}

	public IAddResult getFristPartNewsAddResult() {
		return fristPartNewsAddResult;
	}

	public void setFristPartNewsAddResult(IAddResult newsAddResult) {
		this.fristPartNewsAddResult = newsAddResult;
	}
	
	/**
	 * Opens a news item at once through LimitReadManager.clickToReadNews. Atlas items (news type
	 * 1) get a callback override that opens a one-item AtlasContentActivity and passes no part
	 * DTO. Other items use the default NewsLimitReadCallbackImpl together with the part DTO, whose
	 * name falls back to the first-level column name.
	 */
	public void  immediatelyView(Context ctx,AppMessage newNews){
		ReturnNewsDTO newsDTO = new ReturnNewsDTO();
		newsDTO.setNewsId(newNews.getBizId());
		newsDTO.setAuthorityGroup(newNews.getAuthorityGroup());
		newsDTO.setGold(newNews.getGold());
		newsDTO.setTitle(newNews.getTitle());
		PartDTO partDTO = new PartDTO();
		if (TextUtils.isEmpty(newNews.getPartName())) {
			partDTO.setPartName(OneLevelColumnHelper
					.getInstance().getParentName(
							newNews.getFirstPartId()));
		}else{
			partDTO.setPartName(newNews.getPartName());
		}
		if(newNews.getNewsType()==1){
			//图集
			LimitReadManager readManager = new LimitReadManager(ctx);
			NewsLimitReadCallbackImpl callback = new NewsLimitReadCallbackImpl(ctx){
				@Override
				public void gotoNewsContent(ReturnNewsDTO newsDTO,
						PartDTO partDTO) {
					List<ReturnNewsDTO> newsDTOs = new ArrayList<ReturnNewsDTO>();
					newsDTOs.add(newsDTO);
					AtlasContentActivity.ShowAtlasContentActivity(ctx,
							0, newsDTOs,
							false, 0,
							AtlasContentActivity.AtlasType.Image, 0,
							null, -1);
					// After the atlas opens, the DTO status is set to 4 and PartListDBHelper
					// updates the stored news that has this id.
					newsDTO.setStatus(4);
					PartListDBHelper
					.getInstance()
					.updateNewsStatusType(
							newsDTO.getNewsId());
				}
			};
			readManager.setNewsLimitReadCallback(callback);
			readManager.clickToReadNews(newsDTO,
					null);
		}else {
			LimitReadManager limitRead = new LimitReadManager(ctx);
			NewsLimitReadCallbackImpl imp = new NewsLimitReadCallbackImpl(ctx);
			limitRead.setNewsLimitReadCallback(imp);
			limitRead.clickToReadNews(
					newsDTO,
					partDTO);
		}
	}

	/**
	 * Applies the given on/off switch to all of NotifyManager's config. The runnables call it just
	 * before each notification, so the switch value read at that moment applies.
	 */
	private void notifiOnOff(boolean status) {
		NotifyManager manager = NotifyManager.getManager();
		manager.setAllConfig(status);
	}

	/**
	 * Builds a system_msg MessageBody with a fresh GUID and the current time in ms, serialises it
	 * to JSON, and hands the contact module a list holding one list that holds that one string.
	 */
	private void saveDataToSystemMsg(String content) {
		body = new MessageBody();
		body.setMessage(content);
		body.setMsgId(GUID.getGUID());
		body.setSceneType("system_msg");
		body.setFromeWhere("news");
		body.setType(1);
		body.setDate(new Date().getTime());
		if (bodys == null) {
			bodys = new ArrayList<String>();
		} else {
			bodys.clear();
		}
		if (bodys2 == null) {
			bodys2 = new ArrayList<List<String>>();
		} else {
			bodys2.clear();
		}
		bodys.add(GsonUtil.format(body));
		bodys2.add(bodys);
		ContactReflection.callBack(bodys2, null, null);
	}
	
}
