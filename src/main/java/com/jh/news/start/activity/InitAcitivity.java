/*
 * Runs the launch screen. It shows a cached start image as the window background and starts
 * background requests for the app icon or background, the start image, the column lists and the ad
 * settings. It then counts down and opens one of three home screens, chosen by layoutType in
 * appId.xml. For the paper layout it first works out whether the logged-in user is the creator,
 * then loads first-level columns and first-page content, recording progress as four flags in the
 * "startinitactivity" preferences. A Handler ticks each second from onResume, and switchTurnTime
 * moves curTime and decides when to leave. Ad callbacks set flags that stretch the countdown, and
 * hasFinish mutes late callbacks.
 */
package com.jh.news.start.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.DependencyManage.AdvertisementReflection;
import com.DependencyManage.ContactReflection;
import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.app.util.ImageFactory;
import com.jh.common.about.activity.FeedBackActivityNew;
import com.jh.common.about.service.AppPackFaceStartImgDTO;
import com.jh.common.about.service.GetFaceTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.application.ApprovalAddress;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.application.PublicApplication;
import com.jh.common.appmanager.AppManager;
import com.jh.common.appmanager.BaseRootActivity;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.FileCache;
import com.jh.common.cache.FileCache.FileEnum;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.hardware.HardwareInfo;
import com.jh.common.login.ILoginService;
import com.jh.common.messagecenter.MesReceiveControlPre;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.common.org.AppIdOwnerIdTypeDTO;
import com.jh.common.org.GetOrgAndCreator;
import com.jh.common.org.GetOrgAndCreatorCallBack;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.news.R;
import com.jh.news.com.utils.ForegroundService;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.disclose.model.db.RevelationDBHelper;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.imageandtest.bean.SideiItemDto;
import com.jh.news.imageandtest.db.OneLevelColumnHelper;
import com.jh.news.imageandtest.db.TwoLevelFirstInSP;
import com.jh.news.limit.callback.IGetUserGroupDataCallback;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.news.limit.task.GetUserGroupDataTask;
import com.jh.news.praise.controller.GetAppBackground;
import com.jh.news.praise.controller.GetAppIcon;
import com.jh.news.praise.controller.GetFirstInPageContentTask;
import com.jh.news.praise.controller.GetFirstLevelPartTask;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.PartListDTO;
import com.jh.news.v4.ads.ITurnADsLoad;
import com.jh.news.v4.ads.LoadADsTask;
import com.jh.news.v4.newui.HomeActivityGrid;
import com.jh.news.v4.newui.HomeActivityGridVertical;
import com.jh.tc.interfaces.ShowAdImpl;
import com.jh.tc.model.GDTRes;
import com.jh.tc.model.GDTResponse;
import com.jh.tccomponentinterface.constants.TcADConstants;
import com.jh.util.GsonUtil;
import com.jh.utils.AdvertisetiseAnimationFactory;
import com.jh.utils.ViewUtils;
import com.jinhe.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.jinhe.publicAdvertisementInterface.interfaces.AdsFisrtPageCallBackManager;
import com.jinhe.publicAdvertisementInterface.interfaces.AdvertiseShow;
import com.jinhe.publicAdvertisementInterface.interfaces.IAdsFisrtPageCallBack;

import java.io.File;
import java.util.List;

public class InitAcitivity extends BaseRootActivity {
	private Animation animation;
	/**
	 * Written by CheckAppIsStop and read by Verification; it stays null until that check runs, and
	 * Verification then takes neither branch.
	 */
	private AppStateEnum appStateEnum; // 应用是否停用

	/**
	 * Message code for the one-second countdown tick; onPause removes pending ticks and onResume
	 * posts a new one.
	 */
	public static final int REFRESH_AD_TIME = 0x111;// 定时刷新广告label
	private RelativeLayout advertiseView; // 广告View
	private ImageView imgAdCount;
	private Button btnSkip;// 跳过按钮
	private int duration = 100;// 广告动画执行时间
	/**
	 * Guards the ad click listener so only the first click after each onResume is reported;
	 * onResume resets it.
	 */
	private boolean isClicked = false;

	/**
	 * Set by the ad-show callback and consumed, then cleared, by switchTurnTime once curTime is 3
	 * or less, which calls showFullScreenAd().
	 */
	private boolean showFullScreenAd = false;

	/**
	 * Set in finish before super.finish; the theme, ad-show, animation-end and tick callbacks
	 * check it so they stop acting once the screen is leaving.
	 */
	private boolean hasFinish = false;
	/**
	 * Starts as 0 or 1 from the login state and becomes 2 only inside getOrgIdApp's success
	 * callback.
	 */
	private int requestType = 0; // 0:未登录，1:已登录，2:创建人；
	private AdvertiseResponseDTO advertisebean;// 广告数据

	private FileCache fileCache;
	/**
	 * Assigned only in GetStartFaceTask.success to the FACEIMGURL store; the download callback
	 * writes through it, so that assignment must come first.
	 */
	private SharedPreferences sp;
	/**
	 * Ad settings store (TcADConstants.TXAD): read in onCreate to decide the splash ad and
	 * rewritten by initNetTask's success callback.
	 */
	private SharedPreferences sharedPreferences;
	private ConcurrenceExcutor concurrenceExcutor;
	private GetUserGroupDataTask taskGroup;
	/**
	 * "1" and "2" pick the grid home screens and skip column loading, while "0" picks the paper
	 * home; read once in onCreate.
	 */
	private String uiStyle;

	enum AppStateEnum {
		Stop, Enable, Verification;
	}

	/**
	 * Verification acts only while this is true.
	 */
	private boolean LocalTimeOut = false;
	private boolean interuptClick = false;// 是否点击了广告
	private int curTime = 5;// 当前显示的时间

	@Override
	protected void onDestroy() {
		((NewsApplication) getApplication()).setfaceTheme(null);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TwoLevelFirstInSP.clean();
		int currentapiVersion = Build.VERSION.SDK_INT;
		// getActionBar exists only from API 11, the level after GINGERBREAD_MR1, so older devices
		// skip the call.
		if (currentapiVersion > Build.VERSION_CODES.GINGERBREAD_MR1) {
			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		}
		uiStyle = AppSystem.getInstance().readXMLFromAssets("appId.xml", "layoutType");
		((PublicApplication) getApplication()).setRootActivity(this);
		AppManager.getInstance();
		AppManager.setRootActivity(this);
		if (AdvertisementReflection.hasAdvertisement()) {
			ContactReflection.setRootActivity(this);
		}
		// One executor is shared by every task queued in this activity, including the column tasks
		// and the ad loads below.
		concurrenceExcutor = new ConcurrenceExcutor(1);
		// 初始化消息接收配置
		MesReceiveControlPre.getInstance(this).setFeedbackMessageEnable(true);
		UserSettingHelper.setDiscloseMessageEnable(this, true);
		MesReceiveControlPre.getInstance(this).setPushMessageEnable(true);
		// Applies the stored notification sound and LED switches before any message can arrive.
		setDefaultNotifyState();
		startService(new Intent(this, ForegroundService.class));
		// Grid layouts only fetch and store the app background here; any other layout value loads
		// column data, branching on login state.
		if (TextUtils.equals("1", uiStyle) || TextUtils.equals("2", uiStyle)) {
			boolean approvalFlag = ApprovalAddress.getInstance().isApprovalFlag();
			concurrenceExcutor.addTask(new GetAppBackground(InitAcitivity.this, approvalFlag, new IAddResult() { // 保存应用背景
						@Override
						public void success(Object object) {
							String appBackground = String.valueOf(object);
							if (!TextUtils.isEmpty(appBackground)) {
								SharedPreferences sp = getSharedPreferences("shareappicon", MODE_PRIVATE);
								Editor editor = sp.edit();
								// The background URL goes under "shareappbg9" in the same
								// "shareappicon" store that holds the icon.
								editor.putString("shareappbg9", appBackground);
								editor.commit();
							}
						}

						@Override
						public void fail(Object object) {
						}
					}));
		} else {
			// Logged-in users wait for getOrgIdApp and possibly the group lookup before columns
			// load; logged-out users load columns at once with requestType 0 and no groups.
			if (ILoginService.getIntance().isUserLogin()) {
				requestType = 1;
				taskGroup = new GetUserGroupDataTask();
				taskGroup.setCallback(new IGetUserGroupDataCallback() {

					@Override
					public void arrangeUserGroupData(List<ReturnAppGroupDTO> groupIds) {
						// requestType is 1 here, because creators never queue taskGroup; the
						// looked-up groups go along with it.
						getFirstLevelPartTask(requestType, groupIds);
					}
				});
				// taskGroup is set before the lookup starts, since its callback queues it.
				getOrgIdApp();
			} else {
				requestType = 0;
				getFirstLevelPartTask(requestType, null);
			}
		}
		concurrenceExcutor.addTask(new GetAppIcon(InitAcitivity.this, new IAddResult() {
			@Override
			public void success(Object object) {
				String appIcon = String.valueOf(object);
				if (!TextUtils.isEmpty(appIcon)) {
					SharedPreferences sp = getSharedPreferences("shareappicon", MODE_PRIVATE);
					Editor editor = sp.edit();
					// A literal "null" in any letter case, which String.valueOf gives for a null
					// result, is stored as an empty icon string.
					if (appIcon.toLowerCase().equals("null")) {
						appIcon = "";
					}
					editor.putString("shareappicon", appIcon);
					editor.commit(); // 获取应用图标成功后将图标存入sp

				}
			}

			@Override
			public void fail(Object object) {
			}
		}));
		((NewsApplication) getApplication()).setfaceTheme(new IFaceTheme() {

			@Override
			public void faceChange(int theme) {
				// Theme changes apply only while the screen has not finished; onDestroy clears
				// this listener.
				if (!hasFinish) {
					CommonUtils.setThemeIndex(theme);
				}
			}
		});
		// 取消状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Chooses the window background before the layout is set, from the last downloaded start
		// image or the bundled loading drawable.
		this.setStartPagerImg();
		RevelationDBHelper.getInstance().stopAndUpdate();
		setContentView(R.layout.activity_init);
		// 初始化广点通
		ViewGroup view=(ViewGroup) findViewById(R.id.init_layout);
		// These splash settings were saved by initNetTask on an earlier launch; the refresh
		// started below cannot affect this read, so an empty StartAD means no splash ad on this
		// run.
		sharedPreferences=getSharedPreferences(TcADConstants.TXAD, MODE_PRIVATE);
		String startAd = sharedPreferences.getString(TcADConstants.StartAD, "");
		if (!TextUtils.isEmpty(startAd)) {
		String ad_AppId = sharedPreferences.getString(TcADConstants.GDTAppId, "");
			new ShowAdImpl().splashAD(this, view, ad_AppId, startAd);
		}
		initNetTask();
		// The countdown is drawn by setting this image's drawable level in switchTurnTime.
		imgAdCount = (ImageView) findViewById(R.id.imgAdCount);
		btnSkip = (Button) findViewById(R.id.btnSkip);
		btnSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skip leaves at once; finish then sets hasFinish, so any tick still queued is
				// ignored.
				startMain();
			}
		});
		if (AdvertisementReflection.hasAdvertisement()) {
			AdvertiseShow advertiseShow = new AdvertiseShow() {

				@Override
				public void advertiseShowing(RelativeLayout view, int displayTime) {
					if (!hasFinish) {
						// Marks a full-screen ad as ready; it is shown on the first tick at which
						// curTime is 3 or less.
						showFullScreenAd = true;
					}
				}
			};
			View.OnClickListener onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the first click per resume is reported; interuptClick keeps the handler
					// rescheduling ticks instead of leaving, until onResume clears it.
					if (!isClicked) {
						AdvertisementReflection.executeClickAdvertise(advertiseView);
						interuptClick = true;
						isClicked = true;
					}
				}
			};
			advertiseView = AdvertisementReflection.executeStartLoadAdvertiseAndSetAdvertiseShow(
					InitAcitivity.this, advertiseView, advertiseShow, onClickListener);
			// The ad view is added to the layout only when the loader returned one.
			if (advertiseView != null) {
				LinearLayout advertiseParent = (LinearLayout) findViewById(R.id.advertiseview);
				advertiseParent.addView(advertiseView);
			}
		}
		// fileCache must be set before getAppPackFaceStartImg, because the start-image callbacks
		// resolve file paths through it.
		fileCache = FileCache.getInstance(InitAcitivity.this);
		// 获取应用包启动页图片
		getAppPackFaceStartImg();
		// 加载自定义Html
		WebView wView = new WebView(this);
		WebSettings wSet = wView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wView.loadUrl("file:///android_asset/test.html");
		if (AdvertisementReflection.hasAdvertisement()) {
			// Two ad preload tasks are appended to the shared executor; their result callbacks do
			// nothing on this screen.
			LoadADsTask streamAdsTask = new LoadADsTask(50, 22);
			streamAdsTask.setTurnADsLoad(new ITurnADsLoad() {

				@Override
				public void LoadADsSuccess() {
				}

				@Override
				public void LoadADsFailed() {
				}
			});
			LoadADsTask bannerAdsTask = new LoadADsTask(50, 23);
			bannerAdsTask.setTurnADsLoad(new ITurnADsLoad() {

				@Override
				public void LoadADsSuccess() {
				}

				@Override
				public void LoadADsFailed() {
				}
			});
			concurrenceExcutor.appendTask(streamAdsTask);
			concurrenceExcutor.appendTask(bannerAdsTask);
		}
	}

	/**
	 * 获取组织Id,AppId,登录用户创建者Id
	 */
	private void getOrgIdApp() {
		GetOrgAndCreator creator = new GetOrgAndCreator(new GetOrgAndCreatorCallBack() {
			
			@Override
			public void success(AppIdOwnerIdTypeDTO datas, String loginCreatorId,boolean isSuccess) {
				if (null != datas) {
					// For owner type 0 the owner id itself is compared with the login id; for any
					// other type the returned creator id is compared. Either match makes the user
					// the creator, with requestType 2.
					int type = datas.getOwnerType();
					if (type == 0) {
						String orgId = datas.getOwnerId();
						if (ILoginService.getIntance().getLoginUserId().equals(orgId)) { // 登录Id和orgId相同则是创建人
							requestType = 2;
						}
					} else {
						if (null != loginCreatorId) { // 未加入该组织下，登录Id和创建人相同,则是创建人
							if (ILoginService.getIntance().getLoginUserId().equals(loginCreatorId)) {
								requestType = 2;
							}
						}
					}
				}
				// Creators load columns directly with no groups. Everyone else, including a null
				// result or a failed lookup, queues taskGroup, whose callback loads columns with
				// the user's groups.
				if (requestType == 2) { // 如果是创建人，则不走用户权限管理
					getFirstLevelPartTask(requestType, null);
				} else {
					concurrenceExcutor.addTask(taskGroup);
				}
			}
			
			@Override
			public void fail() {
				concurrenceExcutor.addTask(taskGroup);
			}
		});
		creator.start();
	}

	/**
	 * 通过网络得到第1层列表，第2层列表，最后设置第一页要显示的内容
	 */
	private void getFirstLevelPartTask(int accountType, List<ReturnAppGroupDTO> groupIds) {
		// The four flags are reset to false before the request. The isFirst/SecondPartsSuccess
		// flags mark success, while the finish_* flags mark that a stage ended either way.
		final SharedPreferences appTagSp = getSharedPreferences("startinitactivity", MODE_PRIVATE);
		final Editor appTagEditor = appTagSp.edit();
		appTagEditor.putBoolean("isFirstPartsSuccess", false);
		appTagEditor.putBoolean("isSecondPartsSuccess", false);
		appTagEditor.putBoolean("finish_firstParts", false);
		appTagEditor.putBoolean("finish_secondParts", false);
		appTagEditor.commit();
		concurrenceExcutor.addTaskFirst(new GetFirstLevelPartTask(this, accountType, groupIds,
				new IAddResult() {
					List<SideiItemDto> firstPartList = null;
					OneLevelColumnHelper oneColumnHelper = OneLevelColumnHelper.getInstance();

					@Override
					public void success(Object object) {
						// A non-empty list is stored, forwarded to any registered first-part
						// listener, and its first item's order status decides how page content
						// loads. A null or empty list skips all that but still marks the first
						// stage a success.
						firstPartList = (List<SideiItemDto>) object;
						if (firstPartList != null && !firstPartList.isEmpty()) {
							oneColumnHelper.inserts(firstPartList);
							SideiItemDto sideiItemDto = firstPartList.get(0);
							if (null != NewsApplication.getInstance().getFristPartNewsAddResult()) {
								NewsApplication.getInstance().getFristPartNewsAddResult()
										.success(object);
							}
							// For status 0 or 1, content for the first item's part id is requested
							// with status 0.
							if (sideiItemDto.getOrderStatus() == 0
									|| sideiItemDto.getOrderStatus() == 1) {
								final String oneLevelId = sideiItemDto.getPartId();
								excuteTask(new GetFirstInPageContentTask(InitAcitivity.this,
										oneLevelId, 0,
										new IAddResult() {
											@Override
											public void success(Object object) {
												PartListDTO partListDTO = (PartListDTO) object;
												appTagEditor.putBoolean(
														"isSecondPartsSuccess", true);
												appTagEditor.putBoolean("finish_secondParts", true);
												appTagEditor.commit();
												// If the returned paper id is null or matches either
												// blank form checked here, the first-level part id
												// is stored in its place before the insert.
												if (partListDTO != null
														&& (partListDTO.getPaperId() == null
																|| partListDTO.getPaperId()
																		.equalsIgnoreCase("") || partListDTO
																.getPaperId()
																.equalsIgnoreCase(
																		"00000000-0000-0000-0000-000000000000"))) {
													partListDTO.setPaperId(oneLevelId);
												}
												PartListDBHelper.getInstance().insertPartList(
														partListDTO);
												IAddResult addResult = getNewsApplicationNewsRresult();
												if (null != addResult) {
													addResult.success(object);
												}
											}

											@Override
											public void fail(Object object) {
												appTagEditor.putBoolean("finish_secondParts", true);
												appTagEditor.commit();
												IAddResult addResult = getNewsApplicationNewsRresult();
												if (null != addResult) {
													addResult.fail("second error");
												}

											}
										}));
							} else if (sideiItemDto.getOrderStatus() == 2
									|| sideiItemDto.getOrderStatus() == 3) {
								excuteTask(new GetFirstInPageContentTask(InitAcitivity.this,
										sideiItemDto.getPartId(), sideiItemDto.getOrderStatus(),
										new IAddResult() {

											@Override
											public void success(Object object) {
												PartListDTO partListDTO = (PartListDTO) object;
												appTagEditor.putBoolean("isSecondPartsSuccess",
														true);
												appTagEditor.putBoolean("finish_secondParts", true);
												appTagEditor.commit();
												PartListDBHelper.getInstance().insertPartList(
														partListDTO);
												IAddResult addResult = getNewsApplicationNewsRresult();
												if (null != addResult) {
													addResult.success(object);
												}

											}

											@Override
											public void fail(Object object) {
												appTagEditor.putBoolean("finish_secondParts", true);
												appTagEditor.commit();
												IAddResult addResult = getNewsApplicationNewsRresult();
												if (null != addResult) {
													addResult.fail("second error");
												}
											}
										}));
							} else if (sideiItemDto.getOrderStatus() == 4) {
								// Status 4 makes no content request, so the second stage is marked
								// done and successful at once; any other status leaves both
								// second-stage flags false.
								appTagEditor.putBoolean("isSecondPartsSuccess", true);
								appTagEditor.putBoolean("finish_secondParts", true);
								appTagEditor.commit();
							}

						}
						// These are written right after the content request is queued, not after
						// it completes, so they reflect only the first-level result.
						appTagEditor.putBoolean("isFirstPartsSuccess", true);
						appTagEditor.putBoolean("finish_firstParts", true);
						appTagEditor.commit();

					}

					@Override
					public void fail(Object object) {
						// On failure only finish_firstParts becomes true; isFirstPartsSuccess and
						// both second-stage flags stay false.
						appTagEditor.putBoolean("finish_firstParts", true);
						appTagEditor.commit();
						if (null != NewsApplication.getInstance().getFristPartNewsAddResult()) {
							NewsApplication.getInstance().getFristPartNewsAddResult().fail(object);
						}
					}
				}));

	}

	/**
	 * Request body for initNetTask: Req wraps this Dto carrying the app id, and GsonUtil.format
	 * turns the Req into the posted text.
	 */
	class Dto {
		String AppId;

		public String getAppId() {
			return AppId;
		}

		public void setAppId(String appId) {
			AppId = appId;
		}

	}

	class Req {
		Dto dto;

		public Dto getDto() {
			return dto;
		}

		public void setDto(Dto dto) {
			this.dto = dto;
		}

	}

	/**
	 * Maps uiStyle "2" to the vertical grid, "1" to the grid and "0" to the paper home, then
	 * finishes this screen.
	 */
	private void startMain() {
		Intent intent = new Intent();
		if (TextUtils.equals("2", uiStyle)) {
			intent.setClass(this, HomeActivityGridVertical.class);
		} else if (TextUtils.equals("1", uiStyle)) {
			intent.setClass(this, HomeActivityGrid.class);
		} else if (TextUtils.equals("0", uiStyle)) {
			intent.setClass(this, HomePaperActivity.class);
		}
		startActivity(intent);
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册回调接口
		AdsFisrtPageCallBackManager.getInstance().setCurrentActivity(new IAdsFisrtPageCallBack() {

			@Override
			public void loadAdsSuccess(AdvertiseResponseDTO advertisebean, String ids) {
				// The loaded ad is kept in advertisebean and filled into advertiseView.
				InitAcitivity.this.advertisebean = advertisebean;
				AdvertisementReflection.executeFillDataByFirstPage(advertiseView, advertisebean,
						ids);
			}

			@Override
			public void loadAdsFailed(String msg) {
			}
		});
		// Click state is cleared so returning from an ad click starts fresh.
		isClicked = false;
		interuptClick = false;
		// curTime at -1 or below means the countdown already ran out after an ad click before the
		// pause, so resuming goes straight to the home screen instead of restarting the
		// one-second ticks that onPause stopped.
		if (curTime <= -1) {
			startMain();
		} else {
			handler.sendEmptyMessageDelayed(REFRESH_AD_TIME, 1000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing pending ticks freezes curTime while paused; onResume continues from the same
		// value.
		handler.removeMessages(REFRESH_AD_TIME);
	}

	/**
	 * Runs on the thread that creates the activity; each REFRESH_AD_TIME tick advances the
	 * countdown and reschedules itself.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_AD_TIME: {
				if (!hasFinish) {
					// 如果暂停了，或者结束了就不需要再刷新了
					switchTurnTime();
					// Ticking continues while time remains or an ad was clicked; otherwise the
					// screen leaves. When switchTurnTime has already called startMain, the tick
					// posted here finds hasFinish set and does nothing.
					if (curTime > -1 || interuptClick) {
						handler.sendEmptyMessageDelayed(REFRESH_AD_TIME, 1000);
					} else {
						startMain();
					}
				}
				break;
			}
			}
		};
	};

	/**
	 * Trace without ads or clicks, starting at 5: ticks 1 and 2 lower curTime to 4, then 3, with
	 * the counter hidden. Tick 3 shows level 2, tick 4 shows level 1, and tick 5 sees curTime 1
	 * and calls startMain, about five seconds after onResume. If a full-screen ad is pending at
	 * tick 5, it is shown instead: curTime goes to 0, then to -1 on tick 6, and the handler
	 * leaves.
	 */
	private void switchTurnTime() {

		if (curTime <= 3) {
			if (showFullScreenAd) {
				showFullScreenAd = false;
				showFullScreenAd();
			} else {
				if (curTime == 1 && !interuptClick) {
					startMain();
					return;
				}
			}
			imgAdCount.setVisibility(View.VISIBLE);
			curTime--;
			// Negative counts are clamped to level 0, since clicked ads keep ticks running after
			// curTime passes -1.
			imgAdCount.getDrawable().setLevel(curTime >= 0 ? curTime : 0);
		} else {
			imgAdCount.setVisibility(View.GONE);
			curTime--;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void getAppPackFaceStartImg() {
		// Without a network connection the start image and theme are not refreshed on this launch.
		if (NetStatus.hasNet(this)) {
			excuteTask(new GetStartFaceTask());
		}
	}

	private void loadAppPackFaceStartImg(String startPageUrl) {
		// Passing the same URL as old and new means a successful redownload neither rewrites the
		// stored URL nor deletes the file it just saved.
		loadAppPackFaceStartImg(startPageUrl, startPageUrl);
	}

	protected void loadAppPackFaceStartImg(final String startPageUrl, final String oldStringUrl) {
		if (NetStatus.hasNet(this)) {
			final String saveLocation = fileCache.getLocalFileAbsoluteName(startPageUrl,
					FileEnum.IMAGE);
			DownloadService.getInstance().executeDownloadTask(startPageUrl, saveLocation,
					new DownloadListener() {
						@Override
						public void setDownloadedSize(float downloadedSize) {
						}

						@Override
						public void setDownAllSize(float downLoadAllSize) {
						}

						@Override
						public void success(String srcUrl, String saveLocation) {
							File newImage = new File(saveLocation);
							// Only a non-empty downloaded file counts. For a new URL the stored
							// URL is then updated and the old URL's file deleted, unless the old
							// URL was empty; for example, stored "" and new A saves A and deletes
							// nothing.
							if (newImage != null && newImage.exists() && newImage.length() > 0) {
								if (!startPageUrl.equals(oldStringUrl)) {
									Editor editor = sp.edit();
									editor.putString("appPackFaceStartImgUrl", startPageUrl);
									editor.commit();
									// 删除旧的图片
									if (!oldStringUrl.equals("")) {
										File oldImage = new File(fileCache
												.getLocalFileAbsoluteName(oldStringUrl,
														FileEnum.IMAGE));
										if (oldImage != null) {
											oldImage.delete();
										}
									}
								}
							}
						}

						@Override
						public void failed(String srcUrl, Exception e) {
						}
					});
		}
	}

	class GetStartFaceTask extends GetFaceTask {

		@Override
		public void success(AppPackFaceStartImgDTO reponse_result) {
			// The style is handed to the application and saved by setFaceStyle before the image
			// URL is checked, so the theme updates even when there is no image.
			short faceStyle = reponse_result.getFaceStyle();
			((NewsApplication) getApplication()).notifyThemeChanged(faceStyle);
			String startPageUrl = reponse_result.getStartPageUrl();
			setFaceStyle(faceStyle);
			// startPageUrl 为null或空
			if (startPageUrl == null || startPageUrl.length() <= 0 || startPageUrl.equals("null")) {
				return;
			}

			// sp is assigned here, before any download starts, because the download callback
			// writes through it.
			sp = getSharedPreferences("FACEIMGURL", MODE_PRIVATE);
			String oldImageUrl = sp.getString("appPackFaceStartImgUrl", "");
			// 相等时，判断是旧图片是否存在，不存则加载新的
			if (oldImageUrl.equals(startPageUrl)) {
				String saveLocation = fileCache.getLocalFileAbsoluteName(oldImageUrl,
						FileEnum.IMAGE);
				File oldImage = new File(saveLocation);
				if (oldImage != null && oldImage.exists()) {
					if (oldImage.length() <= 0) {
						// 旧图为空，加载新图
						loadAppPackFaceStartImg(startPageUrl);
					}
				} else {
					// 旧图不存在，加载新图
					loadAppPackFaceStartImg(startPageUrl);
				}
			} else {
				// 不相等，下载startPageUrl
				loadAppPackFaceStartImg(startPageUrl, oldImageUrl);
			}
		}

	}

	private void Verification() {
		// With LocalTimeOut set, an enabled app opens the home screen and a stopped app shows
		// appstop and closes; a null state does neither.
		if (LocalTimeOut) {
			if (appStateEnum == AppStateEnum.Enable) {
				startMain();
			} else if (appStateEnum == AppStateEnum.Stop) {
				showToast(R.string.appstop);
				finish();
			}
		}
	}

	class CheckAppIsStop extends BaseTask {

		@Override
		public void doTask() throws JHException {
			try {
				boolean pand = HttpRequestUtil.CheckAppIsStop(AppSystem.getInstance().getAppId());
				if (pand) {
					appStateEnum = AppStateEnum.Enable;
				} else {
					appStateEnum = AppStateEnum.Stop;
				}
			} catch (Exception e) {
				// A failed check counts as enabled and is rethrown so fail() runs, which still
				// calls Verification.
				appStateEnum = AppStateEnum.Enable;
				throw new JHException(e);
			}
		}

		@Override
		public void success() {
			super.success();
			Verification();
		}

		@Override
		public void fail(JHException ex) {
			super.fail(ex);
			Verification();
		}
	};

	protected void setFaceStyle(short faceStyle) {
		// Only styles 1 to 4 are saved; any other value keeps the stored theme.
		if (faceStyle >= 1 && faceStyle <= 4) {
			CommonUtils.saveThemeIndex(this, faceStyle);
		}
	}

	private void setStartPagerImg() {
		boolean hasImage = false;
		SharedPreferences sharedPreferences = getSharedPreferences("FACEIMGURL", MODE_PRIVATE);
		String ImageUrl = sharedPreferences.getString("appPackFaceStartImgUrl", "");
		if (!ImageUrl.equals("")) {
			HardwareInfo hardwareInfo = new HardwareInfo(this);
			String saveLocation = FileCache.getInstance(InitAcitivity.this)
					.getLocalFileAbsoluteName(ImageUrl, FileEnum.IMAGE);
			File Image = new File(saveLocation);
			if (Image != null && Image.exists()) {
				if (Image.length() > 0) {
					// The image is decoded at the screen's width and height; a missing, empty or
					// undecodable file falls back to the bundled drawable below.
					Bitmap bitmap = ImageFactory.getFileBitmapNoException(saveLocation,
							hardwareInfo.getScreenWidth(), hardwareInfo.getScreenHeight(), this);
					if (bitmap != null) {
						BitmapDrawable drawable = new BitmapDrawable(bitmap);
						this.getWindow().setBackgroundDrawable(drawable);
						hasImage = true;
					}
				}
			}
		}
		if (!hasImage) {
			this.getWindow().setBackgroundDrawableResource(R.drawable.activity_loading_first);
		}
	}

	@Override
	public void finish() {
		// hasFinish is set before super.finish so callbacks that fire during teardown already see
		// it.
		hasFinish = true;
		super.finish();
	}

	private IAddResult getNewsApplicationNewsRresult() {
		// Read on each call, so a listener registered after the request started is still reached.
		return NewsApplication.getInstance().getNewsAddResult();
	}

	private void setDefaultNotifyState() {
		SharedPreferences mPreferences = getSharedPreferences("notifiOnOff", MODE_PRIVATE);
		// Both switches default to true when never saved; the feedback switch goes to a static
		// field on FeedBackActivityNew and the push switch to NotifyManager.
		FeedBackActivityNew.soundAndLED = mPreferences.getBoolean("feedbackKey", true);
		NotifyManager.getManager().setSoundAndLED(mPreferences.getBoolean("pushKey", true));
	}

	private void showFullScreenAd() {

		int windowWidth = ViewUtils.getScreenWidth(this);
		RelativeLayout startpager_ll = (RelativeLayout) findViewById(R.id.startpager_ll);
		// If the layout has no startpager_ll, nothing is shown and no browse report is sent.
		if (startpager_ll != null) {
			startpager_ll.setVisibility(View.VISIBLE);

			animation = AdvertisetiseAnimationFactory.createTranslateAnimation(duration, 0,
					windowWidth, 0.0F, 0.0F, 0.0F);

			startpager_ll.startAnimation(animation);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The browse report is sent only after the slide-in ends and only if the
					// screen is not finishing.
					if (!hasFinish) {
						AdvertisementReflection.executeBrowseAdvertise(advertiseView,
								0);
					}
				}
			});
		}
	}
	/**
	 * 修改 广点通在线参数
	 */
	private void initNetTask() {
		// Posts the app id to the ad config service. A null parse result or any exception becomes
		// a JHException, so the empty fail runs and the stored settings stay as they were.
		BaseActivityTask activityTask = new BaseActivityTask(InitAcitivity.this, null) {
			private GDTResponse gdtResponse;
			
			@Override
			public void doTask() throws JHException {
				try {
				    JHHttpClient webClient=ContextDTO.getWebClient();
				    Dto dto=new Dto();
					dto.setAppId(AppSystem.getInstance().getAppId());
					Req req=new Req();
					req.setDto(dto);
					String url=HttpUtil.getURL_BASE_AD()+ "Pelmedor.AMP.ADM.SV.SDKManageSV.svc/GetGDTConfig";
					String request = webClient.request(url,GsonUtil.format(req));
					gdtResponse =GsonUtil.parseMessage(request, GDTResponse.class);
					 if (gdtResponse == null) {
						throw new JHException();
					}
				} catch (Exception e) {
					throw new JHException();
				}
			}

			@Override
			public void success() {
				if (gdtResponse != null) {
					if (gdtResponse.isIsSuccess()) {
						List<GDTRes> config = gdtResponse.getAdPosConfig();
						if (config != null && config.size() > 0) {
							// Key 0 sets StartAD, key 2 sets BannerAD, and other keys are ignored;
							// a blank value is stored as "". For example, entries {0,"x"} and
							// {2,""} give StartAD "x" and BannerAD "", and an empty StartAD turns
							// the splash off on the next launch.
							for (GDTRes res : config) {
								if (res.getKey() == 0) {
									String advalue=res.getValue();
									if (!TextUtils.isEmpty(advalue)) {
										sharedPreferences.edit().putString(TcADConstants.StartAD, advalue).commit();
									}else {
										sharedPreferences.edit().putString(TcADConstants.StartAD, "").commit();
									}
								} else if (res.getKey() ==2) {
									String advalue=res.getValue();
									if (!TextUtils.isEmpty(advalue)) {
										sharedPreferences.edit().putString(TcADConstants.BannerAD, advalue).commit();
									}else {
										sharedPreferences.edit().putString(TcADConstants.BannerAD, "").commit();
									}
								}
							}
							// The app id is saved only when the response reports success and
							// carries at least one config entry.
							sharedPreferences.edit().putString(TcADConstants.GDTAppId, gdtResponse.getGDTAppId()).commit();
						}
					}
				}
			}

			@Override
			public void fail(String errorMessage) {
			}
		};
		// Without a network connection the request is skipped and the previous ad settings stay in
		// place.
		if (NetStatus.hasNet(InitAcitivity.this)) {
			excuteTask(activityTask);
		}
	}
}
