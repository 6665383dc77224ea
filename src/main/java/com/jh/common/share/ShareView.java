package com.jh.common.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.app.util.ImageFactory;
import com.jh.common.app.activity.R;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.FileCache;
import com.jh.common.collect.CollectConfig;
import com.jh.common.collect.CollectService;
import com.jh.common.collect.DBCollectOperation;
import com.jh.common.control.AppShareController;
import com.jh.common.control.SquareShareController;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.dto.ShareDto;
import com.jh.common.dto.ShareInfoDto;
import com.jh.common.dto.UploadShareInfo;
import com.jh.common.login.ILoginService;
import com.jh.common.share.Control.ShareAppIdController;
import com.jh.common.share.common.NormalWebComponentReflection;
import com.jh.common.utils.ShareUrls;
import com.jh.exception.JHException;
import com.jh.net.JHFileNotFoundException;
import com.jh.net.JHHttpClient;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.publicshareinterface.callback.ShareContentEvent;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.jh.publicshareinterface.model.Apptype;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 第三方分享内容控件界面
 */
public class ShareView extends RelativeLayout implements IshareView {

	private LayoutInflater inflater;
	private Context context;
	private LinearLayout shareview_addview;
	private GridView gridView;
	private Button button;
	private View shareLayout;
	private String shareTitle;
	private String wxAppId;
	private String sinaAppWBId;
	private String qqAppId;
	private String yxAppId;
	private String rrAppId;
	private String rrApiKey;
	private String rrSecretKey;
	private String shareWebPageUrl;
	private String shareContent;
	private String shareImageUrl;
	private String shareMessage;
	private String shareActionName;
	private String shareUrl;
	private String squareUrl;
	private List<ShareInfo> shareInfos;
	private ProgressDialog shareProgressDialog;
	/**
	 * Computed once per instance from ShareUrls.AddPicFromUrl; commitShareInfoToService posts the
	 * square ShareInfoDto to this address.
	 */
	private final String SHARESERVICEADDRESS = ShareUrls.AddPicFromUrl();
	/**
	 * -1 means no target has been tapped yet; shareContentToOthers refuses to share while it is
	 * still -1.
	 */
	private int currentSharePosition = -1;
	/**
	 * Set back to true at the start of each scan, so only the first com.tencent.mobileqq activity
	 * found gets a grid entry.
	 */
	private boolean isQQFirst;
	/**
	 * Defaults to true, so a logged-in user's share is also posted to the square unless a caller
	 * turns this off.
	 */
	private boolean shareToSquare = true;
	private TextView shareListTitle;
	private shareResult sResult;
	private cancleButton cButton;
	private TextView share_line_up;
	private TextView share_line_down;
	private TextView share_text_link;
	private int sourceType;
	private ShareContentEvent shareContentEvent;
	/**
	 * Set by both setShareContent overloads and by setShareContentMap; gotoshare uses it to choose
	 * between sharing at once and asking shareContentEvent for content.
	 */
	private boolean hasSetShareContent = false; // 判断分享内容是否被设置
	/**
	 * Static, so every ShareView shares it; getShareAppInfos resets it to false before scanning,
	 * so within one scan only the first com.alibaba.android.babylon activity is listed.
	 */
	private static boolean isFrist = false; // 来往只显示一次的标识
	/**
	 * success receives the package name of the tapped target from shareToTarget, and cancle is
	 * called from the cancel button in initView.
	 */
	public static interface shareResult {
		public void success(String packageName);

		public void faild();

		public void cancle();
	}

	/**
	 * Lets a caller mark content as set or unset without passing any, which switches the path
	 * gotoshare takes on the next tap.
	 */
	public void setHasShareContent(boolean hasSetShareContent) {
		this.hasSetShareContent = hasSetShareContent;
	}

	public void setShareToSquare(boolean shareToSquare) {
		this.shareToSquare = shareToSquare;
	}

	/**
	 * Passed through the controllers and back into shareToTarget; only the square flag makes
	 * uploadShareInfo prefer squareUrl and makes shareToTarget commit to the server.
	 */
	private final int SHARE_TO_SQUARE = 0;
	private final int SHARE_TO_FRIEND = 1;

	public void setShareContentEvent(ShareContentEvent shareContentEvent) {
		this.shareContentEvent = shareContentEvent;
	}

	public void setCancleButton(cancleButton cButton) {
		this.cButton = cButton;
	}

	/**
	 * Handed unchanged to every controller share call in uploadShareInfo.
	 */
	private IShareShortUrlContent shortUrlContentCallback;

	/**
	 * Keyed by integer business id and filled only by setShareContentMap; getShareContent reads it
	 * back through the ShareDto built for each share.
	 */
	private Map<Integer, String> shareContentMap;
	/**
	 * Copies the content fields but leaves hasSetShareContent alone, so each public setter decides
	 * whether content counts as set.
	 */
	private void setShareContentInit(String shareWebPageUrl, String shareTitle, String shareContent, String shareImageUrl, String shareMessage,
			String shareActionName, int sourceType) {
		this.shareWebPageUrl = shareWebPageUrl;
		this.shareTitle = shareTitle;
		this.shareContent = shareContent;
		this.shareImageUrl = shareImageUrl;
		this.shareMessage = shareMessage;
		this.shareActionName = shareActionName;
		this.sourceType = sourceType;
	}
	public void setShareContent(String shareWebPageUrl, String shareTitle,
			String shareContent, String shareImageUrl, String shareMessage,
			String shareActionName, int sourceType) {

		setShareContentInit(shareWebPageUrl, shareTitle, shareContent, shareImageUrl, shareMessage, shareActionName, sourceType);
		this.hasSetShareContent = true;
	}

	/**
	 * Same as the overload above but also stores the result callback; the other overload keeps
	 * whatever callback was stored before.
	 */
	public void setShareContent(String shareWebPageUrl, String shareTitle,
			String shareContent, String shareImageUrl, String shareMessage,
			String shareActionName, shareResult sResult, int sourceType) {
		setShareContentInit(shareWebPageUrl, shareTitle, shareContent, shareImageUrl, shareMessage, shareActionName, sourceType);
		this.hasSetShareContent = true;
		this.sResult = sResult;
	}

	/**
	 * 后续处理分享文本
	 * @param shareWebPageUrl
	 * @param shareTitle
	 * @param shareContentMap
	 * @param shareImageUrl
	 * @param shareMessage
	 * @param shareActionName
	 * @param sourceType
	 * @return
	 */
	public String setShareContentMap(String shareWebPageUrl, String shareTitle,
			HashMap<Integer, String> shareContentMap, String shareImageUrl, String shareMessage,
			String shareActionName, int sourceType) {
		// The map is kept by reference and must not be null, since get is called on it at once;
		// its 2004 entry becomes the default shareContent. For example, with {2001:"a"}
		// shareContent becomes null, a 2001 lookup gives "a" and a 2003 lookup falls back to that
		// null. The method always returns an empty string.
		this.shareContentMap = shareContentMap;
		setShareContentInit(shareWebPageUrl, shareTitle, shareContentMap.get(2004), shareImageUrl, shareMessage, shareActionName, sourceType);
		this.hasSetShareContent = true;
		return "";
	}
	
	/**
	 * True when the scan found at least one target, counting the configured-only entry added at
	 * the end of getShareAppInfos.
	 */
	public boolean checkSupportShare() {
		boolean isSupport = false;
		if (shareInfos != null && shareInfos.size() > 0) {
			isSupport = true;
		}
		return isSupport;
	}

	/**
	 * GridViewFactory may return null; then a plain GridView with default columns and spacing is
	 * used instead, so gridView is never null after this. Each call appends another grid to the
	 * container and repoints gridView at the newest one.
	 */
	public void addView(int gridType) {
		gridView = GridViewFactory.getGridView(context, gridType);
		if (gridView != null) {
			shareview_addview.addView(gridView);
			gridView.setNumColumns(4);
			gridView.setVerticalSpacing(5);
			gridView.setVerticalScrollBarEnabled(false);
		} else {
			gridView = new GridView(context);
			shareview_addview.addView(gridView);
		}
	}

	/**
	 * Every constructor ends in initView, which scans installed apps and clears the shared
	 * controller state, so building a ShareView has those side effects.
	 */
	public ShareView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public ShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	/*
	 * Handler结束掉shareProgressDialog
	 */
	private Handler shareProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message closes the dialog if it is showing; shareToTarget and hideLoading send
			// what=0. The no-argument Handler binds to the looper of the thread that builds this
			// view.
			if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
				shareProgressDialog.dismiss();
			}
		}
	};

	/*
	 * 构造shareview的View结构
	 */
	private void initView() {
		// The layout is inflated into this view itself, so the child lookups below go through
		// either shareLayout or this.
		shareLayout = inflater.inflate(R.layout.shareviewlayout, this, true);
		shareLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		shareview_addview = (LinearLayout) shareLayout
				.findViewById(R.id.shareview_addview);
		// Builds the grid before the adapter is attached at the end of this method; type 1 is
		// passed straight to GridViewFactory.
		addView(1);
		button = (Button) shareLayout.findViewById(R.id.shareview_cancel);
		setBackgroundResource(R.drawable.papernormal_white);
		share_line_up = (TextView) findViewById(R.id.share_line_up);
		share_line_down = (TextView) findViewById(R.id.share_line_down);
		share_text_link = (TextView) findViewById(R.id.share_text_link);
		// Drops share map and ShareDto state that the singleton controllers kept from an earlier
		// share.
		clearTags();
		// Must run before getShareAppInfos, because the scan reads wxAppId, yxAppId and the three
		// renren values to decide which entries to list.
		getShareAppIds();
		// One dialog is made per view and reused for every share; because it is cancelable, the
		// user can close it by hand too.
		shareProgressDialog = new ProgressDialog(context, "\u83b7\u53d6\u5206\u4eab\u6570\u636e");
		shareProgressDialog.setCancelable(true);
		shareInfos = getShareAppInfos();
		shareListTitle = (TextView) shareLayout.findViewById(R.id.share_list_title);
		// With no targets the grid gets no adapter and stays empty; checkSupportShare reports this
		// case.
		if (shareInfos != null && shareInfos.size() > 0) {
			ShareAdapter shareAdapter = new ShareAdapter(context, shareInfos);
			shareAdapter.setButtonClick(new ShareAdapter.ImageButtonClick() {

				@Override
				public void click(int position) {
					// Saved so that shareContentToOthers can finish this share later, once a
					// ShareContentEvent listener has supplied the content.
					setCurrentSharePosition(position);
					// The collection service is started on every tap, before any image or content
					// check.
					CollectService.startCollectService(context, DBCollectOperation.UploadInfoType.all);
					// With no image URL the share goes ahead at once; with one, a cached
					// compressed copy lets it proceed, and otherwise the image is downloaded first
					// and gotoshare runs from the download callback.
					if (!TextUtils.isEmpty(shareImageUrl)) {
						String shareImaLocalPath = getLocalImg(shareImageUrl);
						if (TextUtils.isEmpty(shareImaLocalPath)) {
							System.out.println("\u4e0b\u8f7d\u56fe\u7247");
							downloadImgFromWeb(shareImageUrl, position);
						} else {
							gotoshare(position);
						}
					} else {
						gotoshare(position);
					}
				}
			});
			gridView.setAdapter(shareAdapter);
		}
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Notifies both callbacks when set; the view does not hide itself, so the owner
				// must do that in cButton or sResult.
				if (null != cButton) {
					cButton.click();
				}
				if (null != sResult) {
					sResult.cancle();
				}
			}
		});
	}

	/*
	 * 上传分享信息并分发到对应的分享平台
	 */
	private void uploadShareInfo(String shareInfoAppId, final int position, final ShareInfoDto dto, final int shareFlag) {
		// 获取分享对象数据模型
		final UploadShareInfo uploadInfo = new UploadShareInfo();
		// Builds the upload record and a ShareDto from the current fields, then picks the
		// controller branch by package name. In every branch onGetShareContent supplies the text
		// and onSnsLast runs shareToTarget before opening the target app.
		uploadInfo.setAppId(AppSystem.getInstance().getAppId());
		uploadInfo.setShareTo(shareInfoAppId);
		uploadInfo.setUserId(ContextDTO.getCurrentUserId());
		if (shareFlag == SHARE_TO_SQUARE) {
			// For the square, an empty squareUrl falls back to the page URL; for example,
			// squareUrl "" with page "u" uploads "u".
			uploadInfo.setUrl(TextUtils.isEmpty(squareUrl) ? shareWebPageUrl : squareUrl);
		} else {
			uploadInfo.setUrl(shareWebPageUrl);
		}
		uploadInfo.setLocationId(CollectConfig.getInstance().getString(CollectConfig.INSTANCE_ID_KEY, ""));
		// The DTO takes the field values as they are now, but getShareContent later falls back to
		// the live shareContent field, not a value stored in the DTO.
		final ShareDto shareDto = new ShareDto(shareWebPageUrl, shareTitle, shareContent, shareImageUrl, shareInfoAppId, shareMessage,
				shareActionName, shareContentMap);
		if (shareInfoAppId.equals("com.tencent.mm")) {
			AppShareController.getInstance().share(shareDto,context,uploadInfo,shareProgressHandler,shortUrlContentCallback,shareFlag,
					shareInfos.get(position).getStartClass(),new AppShareController.SnsTaskLastCallBack(){
				@Override
				public String onGetShareContent() {
					String retContent = null;
					// With no configured app id, business id 2000 is used and the DTO keeps no app
					// id; with one, the id is set on the DTO and business id 2001 is used.
					if (TextUtils.isEmpty(wxAppId)) {
						retContent = getShareContent(shareDto, 2000);
					} else {
						shareDto.setAppId(wxAppId);
						retContent = getShareContent(shareDto, 2001);
					}
					return retContent;
				}
				@Override
				public void onSnsLast() {
					shareToTarget(shareFlag, dto, position);
					AppShareController.getInstance().shareToWeiXin(context,shareInfos.get(position).getStartClass());
				}
			});
		} else if (shareInfoAppId
				.equals("com.tencent.mobileqq")) {
			AppShareController.getInstance().share(shareDto,context,uploadInfo,shareProgressHandler,shortUrlContentCallback,shareFlag,
					shareInfos.get(position).getStartClass(),new AppShareController.SnsTaskLastCallBack(){

				@Override
				public String onGetShareContent() {
					String retContent = null;
					if (TextUtils.isEmpty(qqAppId)) {
						retContent = getShareContent(shareDto, 2000);
					} else {
						shareDto.setAppId(qqAppId);
						retContent = getShareContent(shareDto, 2001);
					}
					return retContent;
				}

				@Override
				public void onSnsLast() {
					shareToTarget(shareFlag, dto, position);
					AppShareController.getInstance().shareToQQ(context);
				}
			});
		} else if (shareInfoAppId
				.equals("com.alibaba.android.babylon")) {
			AppShareController.getInstance().share(shareDto, context, uploadInfo,
					shareProgressHandler, shortUrlContentCallback,shareFlag,shareInfos.get(position).getStartClass(),new AppShareController.SnsTaskLastCallBack(){

						@Override
						public String onGetShareContent() {
							return getShareContent(shareDto, 2003);
						}

						@Override
						public void onSnsLast() {
							shareToTarget(shareFlag, dto, position);
							AppShareController.getInstance().shareToLW(context);
						}
			});
		} else if (shareInfoAppId
				.equals("com.renren.mobile.android")) {
			AppShareController.getInstance().share(shareDto, context, uploadInfo,
					shareProgressHandler, shortUrlContentCallback,shareFlag,shareInfos.get(position).getStartClass(),new AppShareController.SnsTaskLastCallBack(){

						@Override
						public String onGetShareContent() {
							// Sets rrAppId on the DTO and uses business id 2003, whether or not
							// the id is empty.
							shareDto.setAppId(rrAppId);
							return getShareContent(shareDto, 2003);
						}

						@Override
						public void onSnsLast() {
							shareToTarget(shareFlag, dto, position);
							AppShareController.getInstance().shareToRenRen(context,rrApiKey,rrSecretKey);
						}
			});
		} else if (shareInfoAppId.equals("im.yixin")) {
			AppShareController.getInstance().share(shareDto,context,uploadInfo,shareProgressHandler,shortUrlContentCallback,shareFlag,
					shareInfos.get(position).getStartClass(),new AppShareController.SnsTaskLastCallBack(){
				@Override
				public String onGetShareContent() {
					String retContent = null;
					if (TextUtils.isEmpty(yxAppId)) {
						retContent = getShareContent(shareDto, 2000);
					} else {
						shareDto.setAppId(yxAppId);
						retContent = getShareContent(shareDto, 2001);
					}
					return retContent;
				}
				@Override
				public void onSnsLast() {
					shareToTarget(shareFlag, dto, position);
					AppShareController.getInstance().shareToYiXin(context,shareInfos.get(position).getStartClass());
				}
			});
		} else if (shareInfoAppId.equals("com.sina.weibo")) {
			AppShareController.getInstance().share(shareDto, context, uploadInfo,
					shareProgressHandler, shortUrlContentCallback,shareFlag,shareInfos.get(position).getStartClass(),new AppShareController.SnsTaskLastCallBack(){

						@Override
						public String onGetShareContent() {
							// Sets the configured id even when it is empty and uses business id
							// 2002.
							shareDto.setAppId(sinaAppWBId);
							return getShareContent(shareDto, 2002);
						}

						@Override
						public void onSnsLast() {
							shareToTarget(shareFlag, dto, position);
							AppShareController.getInstance().shareToSinaWB(context);
						}
			});
		} else if (shareInfoAppId
				.equals("com.tencent.WBlog")) {
			AppShareController.getInstance().share(shareDto, context, uploadInfo,
					shareProgressHandler,shortUrlContentCallback,shareFlag,shareInfos.get(position).getStartClass(),new AppShareController.SnsTaskLastCallBack(){

						@Override
						public String onGetShareContent() {
							return getShareContent(shareDto, 2002);
						}

						@Override
						public void onSnsLast() {
							shareToTarget(shareFlag, dto, position);
							AppShareController.getInstance().shareToTencentWB(context);
						}
			});
		} else if(shareInfoAppId.equals("square")){
			// Only the square branch hands the ShareInfoDto to its controller, which passes a
			// ShareInfoDto back to shareToTarget for the server commit.
			SquareShareController.getInstance().share(context, shareDto, dto, uploadInfo, shareProgressHandler, shareFlag,position,shortUrlContentCallback,
					new SquareShareController.ISquareSnsLastCallback(){

						@Override
						public void onSquareSnsLast(ShareInfoDto shareInfoDto) {
							shareToTarget(shareFlag, shareInfoDto, position);
						}

						@Override
						public String onGetShareContent() {
							return getShareContent(shareDto, 2003);
						}
						
					});
		} else {
			// Any other package uses business id 2003 and is opened through shareToOtherApps by
			// the app name stored in the DTO.
			AppShareController.getInstance().share(shareDto, context, uploadInfo,
					shareProgressHandler, shortUrlContentCallback, shareFlag, shareInfos.get(position).getStartClass(),new AppShareController.SnsTaskLastCallBack(){

						@Override
						public String onGetShareContent() {
							return getShareContent(shareDto, 2003);
						}

						@Override
						public void onSnsLast() {
							shareToTarget(shareFlag, dto, position);
							AppShareController.getInstance().shareToOtherApps(context,shareDto.getShareToAppName());
						}
			});
		}
	}
	/**
	 * 根据业务类型从shareContentMap中取分享内容，取不到时使用默认分享内容
	 * @param shareDto
	 * @param appBusinessId
	 * @return 分享内容
	 */
	private String getShareContent(ShareDto shareDto, int appBusinessId) {
		// Looks up the requested business id in the DTO's map and falls back to the shareContent
		// field when the map is null or the entry is null or empty. For example, with map
		// {2002:"x"}, id 2002 gives "x" and id 2003 gives shareContent.
		String content = null;
		if (shareDto.getShareContentMap() != null) {
			content = shareDto.getShareContentMap().get(appBusinessId);
		}
		if (TextUtils.isEmpty(content)) {
			content = shareContent;
		}
		return content;
	}

	/**
	 * Runs the upload as a BaseTask on the shared ConcurrenceExcutor, with the body {"dto": <JSON
	 * of dto>}; the same body is also logged under the tag JHShare.
	 */
	private void commitShareInfoToService(final ShareInfoDto dto) {

		BaseTask task = new BaseTask() {
			@Override
			public void doTask() throws JHException {
				JHHttpClient httpClient = null;
				try {
					httpClient = ContextDTO.getWebClient();
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				}
				LogUtil.newInstance(context).info("JHShare",
						"{\"dto\":" + GsonUtil.format(dto) + "}");
				if (httpClient != null) {
					// Timeouts are given in milliseconds: 30 s to connect and 90 s to read.
					httpClient.setConnectTimeout(30000);
					httpClient.setReadTimeout(90000);
					httpClient.request(SHARESERVICEADDRESS,"{\"dto\":" + GsonUtil.format(dto) + "}");
				}
			}

			public void success() {
				LogUtil.newInstance(context).info("JHShare",
						"share  sucess");
				super.success();
			}

			public void fail(String errorMessage) {
				LogUtil.newInstance(context).info("JHShare",
						"share error" + errorMessage);
				super.fail(errorMessage);
			}
		};
		ConcurrenceExcutor.getInstance().executeTaskIfNotExist(task);
	}

	/*
	 * 获取需要的集团配置的AppId
	 */
	private void getShareAppIds() {
		// Reads seven configured values by key; an empty value changes both which targets are
		// listed and which business id is used for their content.
		wxAppId = ShareAppIdController.getShareAppId(context, "wxAppId");
		sinaAppWBId = ShareAppIdController.getShareAppId(context, "sinaWBAppId");
		qqAppId = ShareAppIdController.getShareAppId(context, "qqAppId");
		yxAppId = ShareAppIdController.getShareAppId(context, "yxAppId");
		rrAppId = ShareAppIdController.getShareAppId(context, "rrAppId");
		rrApiKey = ShareAppIdController.getShareAppId(context, "rrApiKey");
		rrSecretKey = ShareAppIdController.getShareAppId(context, "rrSecretKey");
	}
	
	@Override
	public void shareContentToOthers() {
			// Meant to be called after a ShareContentEvent listener has set content; it shares to
			// the saved position, or shows a short toast if nothing was tapped.
			if(getCurrentSharePosition() == -1) {
				BaseToastV.getInstance(context).showToastShort("\u5206\u4eab\u5931\u8d25");
				return;
			}
			shareToFriend(getCurrentSharePosition());
	}

	
	/*
	 * 设置title的显示控制
	 */
	public void setShareTitleVisibility(int visibility) {
		shareListTitle.setVisibility(visibility);
	}

	
	/*
	 * 设置分割线的显示控制
	 */
	public void setShareUpLineVisibility(int visibility) {
		share_line_up.setVisibility(visibility);
	}
	/**
	 * 设置下部分割线显示和隐藏
	 * @param visibility  int值
	 */
	public void setShareDownLineVisibility(int visibility){
		share_line_down.setVisibility(visibility);
	}
	/**
	 * Keeps the package names of pattern-matched apps already listed, so an app with several send
	 * activities appears only once.
	 */
	private HashSet<String> enterpriseSet = new HashSet<String>();
	/*
	 * 获取手机设备上能用来分享的应用程序信息的集合
	 */
	private List<ShareInfo> getShareAppInfos() {
		// Each resolved activity is mapped by package, and for some packages by activity class, to
		// a label plus a drawable resource or a loaded icon. Activities left without a label are
		// dropped, as is this app's own package.
		isFrist = false;
		isQQFirst = true;
		List<ShareInfo> shareAppInfos = new ArrayList<ShareInfo>();
		List<ResolveInfo> mApps = getLocalShareApps(context);
		if (mApps != null && mApps.size() > 0) {
			for (ResolveInfo mInfo : mApps) {
				String pName = mInfo.activityInfo.packageName;
			    // Case-sensitive, so "com.jh.APPx1.contact" matches but "com.jh.app1.contact" does
			    // not; the pattern is compiled again for every activity.
			    Pattern pattern = Pattern.compile("^com\\.jh\\.APP[A-Za-z0-9]+\\.contact$");
			    Matcher matcher = pattern.matcher(pName);
			    
			    LogUtil.newInstance(context).error("pName", "pName="+pName);
			    LogUtil.newInstance(context).error("info.activityInfo.name", "info.activityInfo.name="+mInfo.activityInfo.name);
			    
				String aName = null;
				// Fixed entries set resId and leave resDrawable null, while pattern-matched
				// entries load their icon into resDrawable and leave resId at 0.
				int resId = 0;
				Drawable resDrawable = null;//集团跟联系人模块的图片
				// The com.android.bluetooth package is skipped entirely, so it never receives a
				// label.
				if (!pName.equals("com.android.bluetooth")) {
					if (pName.equals("com.android.mms") || pName.equals("com.sonyericsson.conversations")) {
						aName = "\u4fe1\u606f";
						resId = R.drawable.share_platform_sms;
					}else if(pName.equals("com.sina.weibo")){
						aName = "\u65b0\u6d6a\u5fae\u535a";
						resId = R.drawable.share_platform_sina;
					}else if(pName.equals("com.tencent.mobileqq")){
						if(isQQFirst){
							isQQFirst = false;
							aName = "\u817e\u8bafQQ";
							resId = R.drawable.share_platform_qq;
						}
					}else if(pName.equals("com.tencent.WBlog")){
						aName = "\u817e\u8baf\u5fae\u535a";
						resId = R.drawable.share_platform_tencent;
					}else if(pName.equals("com.renren.mobile.android")){
						// 人人网由下方的配置判断单独添加
					}else if(pName.equals("com.alibaba.android.babylon")){
						if (!isFrist) {
							isFrist = true;
							aName = "\u6765\u5f80";
							resId = R.drawable.share_platform_laiwang;
						}
					}else if(pName.equals("com.tencent.mm")){
						// Without wxAppId only the ShareImgUI activity is listed; with it,
						// ShareToTimeLineUI gets its own entry as well, under a different label
						// and icon.
						if (TextUtils.isEmpty(wxAppId)) {
							if (mInfo.activityInfo.name.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
								aName = "\u5fae\u4fe1";
								resId = R.drawable.share_platform_wxfriend;
							}
						} else {
							if(mInfo.activityInfo.name.equals("com.tencent.mm.ui.tools.ShareImgUI")){
								aName = "\u5fae\u4fe1\u597d\u53cb";
								resId = R.drawable.share_platform_wxfriend;
							}else if(mInfo.activityInfo.name.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")){
								aName = "\u5fae\u4fe1\u670b\u53cb\u5708";
								resId = R.drawable.share_platform_wxgroup;
							}
						}
					}else if(pName.equals("im.yixin")){
						// With yxAppId set, every activity of this package other than
						// ShareToSnsActivity is listed under the second label, once per such
						// activity.
						if (TextUtils.isEmpty(yxAppId)) {
							if(mInfo.activityInfo.name.equals("im.yixin.activity.share.ShareToSnsActivity")){
								aName = "\u6613\u4fe1";
								resId = R.drawable.share_platform_yx;
							}
						} else {
							if(mInfo.activityInfo.name.equals("im.yixin.activity.share.ShareToSnsActivity")){
								aName = "\u6613\u4fe1\u597d\u53cb";
								resId = R.drawable.share_platform_yx;
							}else {
								aName = "\u6613\u4fe1\u670b\u53cb\u5708";
								resId = R.drawable.share_platform_yxfriend;
							}
						}
					}else if(matcher.find()){
						if(enterpriseSet.contains(mInfo.activityInfo.packageName)){
							continue;
						}else{
							aName = mInfo.activityInfo.applicationInfo.loadLabel(this.getContext().getPackageManager()).toString();
							resDrawable = mInfo.activityInfo.applicationInfo.loadIcon(this.getContext().getPackageManager());
							enterpriseSet.add(mInfo.activityInfo.packageName);
						}
					}
				}

				// The own-package check ignores case, so this app is never offered as a target
				// even if it accepts image sends.
				if (!TextUtils.isEmpty(aName) && !pName.equalsIgnoreCase(getContext().getPackageName())) {
					ShareInfo shareInfo = new ShareInfo();
					shareInfo.setAppName(aName);
					shareInfo.setPackageName(pName);
					shareInfo.setStartClass(mInfo.activityInfo.name);
					shareInfo.setResId(resId);
					shareInfo.setResDrawable(resDrawable);
					shareAppInfos.add(shareInfo);
				}
			}
		}
		// 判断人人api配置是否配置 若配置则展示
		if (!TextUtils.isEmpty(rrAppId) && !TextUtils.isEmpty(rrApiKey) && !TextUtils.isEmpty(rrSecretKey)) {
			ShareInfo info = new ShareInfo();
			info.setAppName("\u4eba\u4eba\u7f51");
			info.setPackageName("com.renren.mobile.android");
			info.setStartClass("");
			info.setResId(R.drawable.share_platform_renren);
			shareAppInfos.add(info);
		}
		return shareAppInfos;
	}

	/*
	 * 查询手机上可接收图片分享的应用程序的信息
	 */
	private List<ResolveInfo> getLocalShareApps(Context context) {
		// Matches ACTION_SEND activities in the default category for any image type; the order
		// returned by PackageManager sets the grid order.
		Intent mIntent = new Intent(Intent.ACTION_SEND, null);
		mIntent.addCategory(Intent.CATEGORY_DEFAULT);
		mIntent.setType("image/*");
		PackageManager packageManager = context.getPackageManager();
		return packageManager.queryIntentActivities(
				mIntent, 0);
	}


	public void setCancleButtonVisibile(boolean isVisibile) {
		// GONE rather than INVISIBLE, so the button also gives up its layout space.
		if (isVisibile) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
	}

	
	/*
	 * 设置gridView的显示效果(列数和列的水平间距)
	 */
	public void setGridView(int numColumns, int horizontalSpacing) {
		// Applies to the most recently added grid; the column count set by addView is overridden
		// here.
		if (gridView != null) {
			gridView.setNumColumns(numColumns);
			gridView.setHorizontalSpacing(horizontalSpacing);
		}
	}
	public void setSquareShareUrl(String squareUrl) {
		// Used only for the next square post, because shareToTarget clears it once a share with
		// content completes.
		this.squareUrl = squareUrl;
	}
	public void shareToFriend(int position) {
		
		// position must be a valid index into shareInfos; an out-of-range value throws here.
		ShareInfo shareInfo = shareInfos.get(position);
		// 上传分享信息
		ShareInfoDto dto = new ShareInfoDto();
		dto.setAppId(AppSystem.getInstance().getAppId());
		dto.setAppName(AppSystem.getInstance().getAPPName());
		dto.setAppType(Apptype.getApptype());
		dto.setContent(shareContent);
		// A new GUID is made for each share, so repeated shares are recorded as separate entries.
		dto.setIUSInfoId(GUID.getGUID());
		dto.setPhotoUrl(shareImageUrl);
		dto.setSmPhotoUrl(shareImageUrl);
		dto.setSource(sourceType);
		dto.setTitle(shareTitle);
		dto.setUserIcon("");
		dto.setUserId(ContextDTO.getCurrentUserId());
		dto.setUserName("");

		// The square post is dispatched first and the tapped app second; the tapped app gets a
		// null ShareInfoDto because only the square path commits it.
		if(ILoginService.getIntance().isUserLogin()&&shareToSquare){
			uploadShareInfo("square", position, dto, SHARE_TO_SQUARE);
		}
		uploadShareInfo(shareInfo.getPackageName(), position, null, SHARE_TO_FRIEND);
	}
	/**
	 * 把分享的内容，提交到服务（需要提交到服务的在传入的时候进行判断）
	 * @param shareFlag		0是广场分享标示
	 * @param shareInfoDto 	广场分享时提交的数据，非广场分享为null
	 * @param index	分享应用在列表中的位置
	 */
private void shareToTarget(int shareFlag,ShareInfoDto shareInfoDto,int index) {
		// Runs once for every dispatch, so a share that also went to the square reports success
		// twice with the same tapped package name.
		if (shareFlag == SHARE_TO_SQUARE) {
			commitShareInfoToService(shareInfoDto); // 提交到广场
		}
		// Closes the progress dialog that gotoshare opened.
		shareProgressHandler.sendEmptyMessage(0);
		String packageName = shareInfos.get(index).getPackageName();
		if(null != sResult) {
			sResult.success(packageName);
		}
		// hasSetShareContent is true after either setShareContent overload or setShareContentMap,
		// so a share that reaches this point without content shows the failure toast.
		if(!hasSetShareContent){
			BaseToastV.getInstance(context).showToastLong("\u5206\u4eab\u5931\u8d25");
		}else{
			// Clearing squareUrl makes the next square post use the page URL unless
			// setSquareShareUrl is called again.
			squareUrl = ""; // 重置广场地址
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only delegates to RelativeLayout; the size comes from the inflated layout.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	public int getCurrentSharePosition() {
		return currentSharePosition;
	}

	public void setCurrentSharePosition(int currentSharePosition) {
		this.currentSharePosition = currentSharePosition;
	}

	@Override
	public void skipToWebContent(final Context context, final String linkUrl, final String linkText) {

		final CusTomTable cusTomTable = new CusTomTable();
		cusTomTable.setHrefUrl(linkUrl);
		cusTomTable.setName(linkText);
		// The link text gets " >>" appended; for example, "More" shows as "More >>".
		share_text_link.setText(linkText + " >>");
		// 设置下划线样式
		share_text_link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		share_text_link.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
					// Opens the link through the reflection helper, using the context passed to
					// this method rather than the view's own context.
					NormalWebComponentReflection.executeStartHtmlActivity(context, cusTomTable, true);
			}
		});
	}
	public IShareShortUrlContent getGetShortUrlContent() {
		return shortUrlContentCallback;
	}

	/**
	 * 设置获取短地址的回调
	 */
	public void setGetShortUrlContent(IShareShortUrlContent shortUrlContentCallback) {
		this.shortUrlContentCallback = shortUrlContentCallback;
	}

	@Override
	public void clearTags() {
		// Resets state held by the singleton controllers, so any share started elsewhere loses its
		// pending map and DTOs when this runs.
		AppShareController.getInstance().getShareMap().clear();
		AppShareController.getInstance().setShareDto(null);
		SquareShareController.getInstance().setShareDto(null);
	}

	private void downloadImgFromWeb(final String shareImageUrl,
			final int position) {
		// The download goes to the same cache path that getLocalImg later checks, so a later tap
		// on the same URL can skip the download.
		final String shareImaLocalPath = FileCache.getInstance(context)
				.getLocalFileAbsoluteName(shareImageUrl, FileCache.FileEnum.IMAGE);
		DownloadService.getInstance().executeDownloadTask(shareImageUrl,
				shareImaLocalPath, new DownloadListener() {

					@Override
					public void success(String downLoadUrl, String newName) {
						// The copy is compressed to 120 by 160 before sharing, matching the size
						// getLocalImg produces for cached images.
						ImageFactory.compressPicPath(120, 160,
								shareImaLocalPath, context);
						gotoshare(position);
					}

					@Override
					public void setDownloadedSize(float downLoadedSize) {
					}

					@Override
					public void setDownAllSize(float downLoadAllSize) {
					}

					@Override
					public void failed(String downLoadUrl, Exception e) {
						// On failure no share is started and the progress dialog is never shown.
						BaseToastV.getInstance(context).showToastLong("\u5206\u4eab\u5931\u8d25");
					}
				});
	}

	public void hideLoading() {
		// Lets the owner close the dialog itself, for example when a ShareContentEvent listener
		// gives up without sharing.
		shareProgressHandler.sendEmptyMessage(0);
	}
	/**
	 * 有了回调进行回调分享内容，没有的话直接显示分享失败
	 */
	private void gotoshare(int position) {
		// Content already set shares at once; otherwise a registered ShareContentEvent is asked
		// for content, and the share completes later through shareContentToOthers; with neither, a
		// toast is shown.
		if(hasSetShareContent){
			shareToFriend(position);
		}else if(null != shareContentEvent){
			shareContentEvent.getShareContent();
		}else{
			BaseToastV.getInstance(context).showToastLong("\u5206\u4eab\u5931\u8d25");
			return;
		}
		// The dialog is shown after the share has been dispatched, not on the failure path. It is
		// closed only through shareProgressHandler or hideLoading, or by the user, since it is
		// cancelable.
		if (!shareProgressDialog.isShowing())
			shareProgressDialog.show();
	}
	/*
	 * 获取指定地址图片的本地压缩后路径，没有缓存或压缩失败时返回空字符串
	 */
	private String getLocalImg(String imageUrl){
		// Returns "" when the URL is empty, the image is not cached, or compression throws
		// JHFileNotFoundException; the tap handler treats "" as a signal to download. Otherwise it
		// returns the path that compressPicPath gives for the 120 by 160 copy.
		String imgLocalPath = "";
		if(!TextUtils.isEmpty(imageUrl)){
			if(ShareUtil.hasImageCache(imageUrl)){
				FileCache fc = new FileCache();
				String shareImaLocalPath = fc.getLocalFileAbsoluteName(imageUrl,FileCache.FileEnum.IMAGE);
				try {
					shareImaLocalPath = ImageFactory.compressPicPath(
							120,
							160,
							shareImaLocalPath, context);
					imgLocalPath = shareImaLocalPath;
				} catch (JHFileNotFoundException e) {
				}
			}
		}
		
		return imgLocalPath;
	}
}
