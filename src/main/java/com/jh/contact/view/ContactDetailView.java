/*
 * Hosts one chat screen, either a one-to-one conversation or a group ("square") chat, depending on
 * whether the launching intent carries a square id. initView reads the intent extras and wires the
 * input panel, recorder, list and adapter. initData then seeds welcome or greeting entries and
 * starts the first-page load. Outgoing and incoming messages both go through sendMessCall, which
 * updates the adapter and queues database and session-table writes on a shared ConcurrenceExcutor.
 * Pull-to-refresh pages older history, from the network or local cache for squares and through
 * LoadMoreTask for one-to-one chats.
 */
package com.jh.contact.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.R;
import com.jh.contact.adapter.ChatMsgAdapter;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.InitializedData;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.domain.ProductInfo;
import com.jh.contact.domain.ReqHistoryChatDTO;
import com.jh.contact.framework.EventHandler;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.service.IAudioCallBack;
import com.jh.contact.service.IContactComponentService;
import com.jh.contact.service.IOnBackPressed;
import com.jh.contact.task.GetSquareHistoryChatTask;
import com.jh.contact.task.ICallBack;
import com.jh.contact.task.LoadMoreTask;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.AudioTool;
import com.jh.contact.util.ContactDetailThread;
import com.jh.contact.util.FaceConversionUtil;
import com.jh.contact.util.ISoundRecordHandler;
import com.jh.contact.util.NetUtils;
import com.jh.exception.JHException;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 页面信息聊天对话框
 */
public class ContactDetailView extends LinearLayout implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Holds the hosting Activity; initView casts it to Activity to read the launch intent, so this
	 * view only works inside an Activity.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Comes from the "isSpecialAppSquare" extra and defaults to true; it decides whether square
	 * messages carry the current app id or an empty string.
	 */
	private boolean isSpecialApp;
	/** view */
	private View view;
	/** 对话框 */
	public ChatMsgAdapter mAdapter;
	/** 输入方式布局 */
	private FaceRelativeView faceRelativeView;// face表情框
	/** 录制语音布局 */
	private SoundRecordingView recordingView;
	/** 聊天框 */
	private volatile ListView listView;
	/** 聊天框外层容器 */
	private MyChatLayoutView chatLayout;
	/** 下拉控件 */
	private PullToRefreshView pullRefreshView;
	/** 进度对话框 */
	private ProgressDialog progressDialog;
	/** 初始化数据 */
	private InitializedData initializedData;
	/** 打招呼语 **/
	private String sayHello;
	/**
	 * Built by initSayHelloInfo only when toUserStatus is 1; getFristPage's success path adds it
	 * to the list and inserts it into both tables.
	 */
	private ChatMsgEntity sayHelloEntity;
	private String sayHelloTime;
	private ContactDTO contactDto;
	/**
	 * Created in initData with a size argument of 10; every background database task in this view
	 * is appended to it.
	 */
	private ConcurrenceExcutor excutor;
	/**
	 * Written by the first-page task's doTask and read afterwards in its success callback.
	 */
	List<ChatMsgEntity> firstPage;
	private String sceneName;
	private SoundRecordingView.CallMess callMess;
	private boolean hidFaceRelativeView;

	private AdvertiseSetting setting = AdvertiseSetting.getInstance();
	/**
	 * Message codes posted by soundRecordHandler: 6 starts recording, 8 stops and sends, 12 stops
	 * without sending.
	 */
	private int AUTOSATRTMAKE = 6;
	private String sceneType, squareId, squareName;
	/**
	 * Page size for group history requests, both to the server and to the local cache.
	 */
	private int HISTORY_PAGE_SIZE = 20;
	/**
	 * Created lazily on the first group-history request and reused afterwards, so every response
	 * advances the same historyMsgId cursor.
	 */
	private ICallBack<List<MessageBody>> callBack;

	private int AUTOSTOPMAKE = 8;
	private int AUTOCANCALMAKE = 12;
	private Dialog alertDialog;
	private TextView title, deleteAll, copyCharacter;
	private ClipboardManager clipboard;
	/**
	 * Read from the "to_user_status" extra, default 0; the value 1 switches on the greeting,
	 * product card and status-1 query and delete paths.
	 */
	private int toUserStatus;// 对方状态
	private ProductInfo productInfo;
	private boolean isContactBusinessCS;// 是否为产品咨询信息
	/**
	 * Set true in initData for product consultations and cleared by the first send, so the product
	 * card is injected before at most one outgoing message.
	 */
	private boolean isFirstMessage;
	private ChatMsgEntity proEntity;
	private TextView mTvToBottom;
	private BaseToastV mToast;
	/**
	 * Counts messages that arrived while the list was scrolled up; the scroll listener resets it
	 * when the last row becomes visible.
	 */
	private int notReadCount = 0;
	/**
	 * Static, so one listener set through setmCCPLogoutListener serves every instance; when
	 * present it replaces the default login screen.
	 */
	private static IContactComponentService.OnCCPLogoutListener mCCPLogoutListener;
	
	/**
	 * Relies on mAdapter, which initView creates during construction.
	 */
	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
		mAdapter.setSceneType(this.sceneType);
	}

	public void setContactDto(ContactDTO contactDto) {
		this.contactDto = contactDto;
	}

	/**
	 * Walks the adapter list from the end, skipping type 50 welcome entries, and uses the newest
	 * real message to mark the session read and notify listeners.
	 */
	private IOnBackPressed onBackPressed = new IOnBackPressed() {
		
		@Override
		public void onBackPressed() {
			int count = mAdapter.getCount();
			if (count > 0) {
				List<ChatMsgEntity> list = mAdapter.getList();
				for (int i = list.size() - 1; i >= 0; i--) {
					ChatMsgEntity last = list.get(i);
					// 跳过欢迎语，取最后一条消息更新会话
					if (last.getType() != 50) {
						last.setRead(true);
						NewlyContactsHelper.getInstance().insert(last);
						// The session is built here, on the calling thread; only the read-flag
						// update goes to the executor.
						final NewlyContactsDto session = getSession(last);
						excutor.appendTask(new BaseTask() {
							@Override
							public void doTask() throws JHException {
								NewlyContactsHelper.getInstance().updateRead(session);
							}
						});
						EventHandler.notifyEvent(EventHandler.Event.onChatChanged, session);
						break;
					}
				}
			}
		}
	};

	public IOnBackPressed getOnBackPressed() {
		return onBackPressed;
	}

	public FaceRelativeView getFaceRelativeView() {
		return faceRelativeView;
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public String getSceneType() {
		return sceneType;
	}

	/**
	 * Casts the context to ContactDetailActivity, so this constructor fails for any other host.
	 * initView must run before initData because initData uses mAdapter, listView and mTvToBottom.
	 */
	public ContactDetailView(Context context) {
		super(context);
		this.context = (ContactDetailActivity) context;
		initView();
		initData();
	}

	public ContactDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
		initData();
	}

	/**
	 * Created in the field initializer, so it is bound to the Looper of the thread constructing
	 * the view, normally the main thread; recorder start and stop therefore run there.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == AUTOSATRTMAKE) {
				// 开始录音
				recordingView.startAudio();
			} else if (msg.what == AUTOSTOPMAKE) {
				// 录音完成
				recordingView.stopAudio();
				// Anything below 1 is rejected as too short. Math.max keeps the stored sound time
				// at least 1.
				long millionSeconds = recordingView.getMillionSeconds();
				if (millionSeconds >= 1) {
					ChatMsgEntity chatEntity = new ChatMsgEntity();
					chatEntity.setOurSelf(true);
					chatEntity.setMessage(recordingView.getAudioPath());
					chatEntity.setSoundTime(Math.max((int) millionSeconds, 1));
					chatEntity.setType(2);
					chatEntity.setRead(true);
					chatEntity.setComMeg(0);
					// A finished recording becomes a type 2 own message and takes the same path as
					// typed messages.
					sendMessCall.msgCall(chatEntity);
				} else {
					// 录音时间太短
					BaseToastV.getInstance(context).showToastShort("说话时间太短");
				}
			} else if (AUTOCANCALMAKE == msg.what) {
				recordingView.stopAudio();
			}
			// Returning false tells Handler the message was not consumed.
			return false;
		}
	});

	/**
	 * Forwards recorder events from FaceRelativeView as empty messages, so they are handled on the
	 * handler's thread.
	 */
	ISoundRecordHandler soundRecordHandler = new ISoundRecordHandler() {
		@Override
		public void dealSoundRecord(int type) {
			handler.sendEmptyMessage(type);
		}
	};

	/** 发送消息回调函数 */
	private FaceRelativeView.SendMessCall sendMessCall = new FaceRelativeView.SendMessCall() {
		// Handles a single message, either one the user sent or one that arrived. It stamps scene
		// and square fields, optionally injects the product card, displays and persists own
		// messages, routes incoming ones to sendChatMsgEntity, and finally refreshes the session
		// entry. Synchronized on the callback object, so two calls never interleave.
		public synchronized void msgCall(ChatMsgEntity chatEntity) {
			chatEntity.setSceneType(sceneType);
			if (!TextUtils.isEmpty(squareId)) {
				chatEntity.setSquareAppId(isSpecialApp ? AppSystem.getInstance().getAppId() : "");
				chatEntity.setSquareId(squareId);
				chatEntity.setSquareName(squareName);
			}
			// Only for status-1 product consultations with a built card. The copy's date is set 10
			// ms before the outgoing message; for example, a message at 1000 ms gives the card 990
			// ms.
			if (toUserStatus == 1 && isContactBusinessCS && isFirstMessage
					&& proEntity != null) {
				isFirstMessage = false;
				Date date = new Date();
				if (chatEntity.getDate() != null) {
					date = new Date(chatEntity.getDate().getTime() - 10);
				}

				try {
					ChatMsgEntity entity = (ChatMsgEntity) proEntity.clone();
					entity.setDate(date);// 将时间调整在一点事前
					mAdapter.sendMessage(entity);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}

			// Everything in this block is skipped when listView is null, but the session update
			// after it still runs.
			if (listView != null) {
				Date date = new Date();
				if (chatEntity.getDate() != null) {
					date = chatEntity.getDate();
				}
				if (chatEntity.isOurSelf()) {
					chatEntity.setDate(date);
					chatEntity.setRead(true);
					chatEntity.setUserStatus(toUserStatus);
					// Own messages without a contact get a clone of this chat's contactDto, so
					// later edits to one object do not change the other.
					if (chatEntity.getContactDTO() == null) {
						try {
							chatEntity.setContactDTO(contactDto.clone());
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
					
					// 自己回复的时候系统消息固定一个ID
					if ("system_msg".equals(chatEntity.getSceneType())) {
						chatEntity.getContactDTO().setUserid("system_msg");
					}
					
					// Own messages get the logged-in user id, a fresh GUID and comMeg 0, which
					// marks them as locally created rather than server history.
					chatEntity.setUserid(ContextDTO.getUserId());
					chatEntity.setMsgid(GUID.getGUID());
					chatEntity.setComMeg(0);
				}

				if (chatEntity.isOurSelf()) {
					if (mAdapter != null) {
						String message = chatEntity.getMessage();
						// Emoji conversion is only attempted when the text contains both brackets.
						if (message.contains("[") && message.contains("]")) {
							chatEntity.setSpannableString(
									FaceConversionUtil.getInstace().getExpressionString(context, message));
						}
						mAdapter.addItem(chatEntity, listView);
					}
					// Queues the send or save work for this message on the shared executor.
					excutor.appendTask(new ContactDetailThread(chatEntity));
					try {
						// A clone goes into the session table, so that table never holds the
						// object the adapter displays.
						NewlyContactsHelper.getInstance().insert((ChatMsgEntity) chatEntity.clone());
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				} else {
					// Voice (type 2) and image (type 3) messages from the other side are
					// downloaded before being shown.
					if (chatEntity.getType() == 2
							|| chatEntity.getType() == 3) {
						// 进行下载
						mAdapter.downloadSound(chatEntity, 0, SoundRecordingView.getSoundPath(getContext()));
					}
					sendChatMsgEntity(chatEntity, null);
				}
			}
			// Runs for own and incoming messages alike: rebuilds the session from this message,
			// marks it read in the background and notifies chat listeners at once.
			final NewlyContactsDto session = getSession(chatEntity);
			excutor.appendTask(new BaseTask() {
				@Override
				public void doTask() throws JHException {
					NewlyContactsHelper.getInstance().updateRead(session);
				}
			});
			EventHandler.notifyEvent(EventHandler.Event.onChatChanged, session);
		}

		@Override
		public synchronized void msgCall(List<ChatMsgEntity> chatEntitys) {
			if (chatEntitys != null) {
				// 下载语音
				for (ChatMsgEntity chatMsgEntity : chatEntitys) {
					if (chatMsgEntity.getType() == 2) {
						mAdapter.downloadSound(chatMsgEntity, 0, SoundRecordingView.getSoundPath(getContext()));
					}
				}
				sendChatMsgEntity(null, chatEntitys);
			}
		}
	};

	/**
	 * 获取登录用户与好友的会话对象，session是由本地保存的一些用户信息组成
	 */
	public NewlyContactsDto getSession(ChatMsgEntity chatMsgEntity) {
		NewlyContactsDto newlyDto = new NewlyContactsDto();
		if (chatMsgEntity != null) {
			ContactDTO contactDTO = chatMsgEntity.getContactDTO();
			newlyDto.setDate(chatMsgEntity.getDate());
			newlyDto.setRead(true);
			if (chatMsgEntity.getUserStatus() == 1) {
				newlyDto.setName(contactDto.getSceneName());
			} else {
				newlyDto.setName(contactDTO.getName());
			}
			newlyDto.setHeadsculpture(contactDTO.getUrl());
			newlyDto.setOthersideuserid(contactDTO.getUserid());
			int type = chatMsgEntity.getType();
			newlyDto.setMsgType(type);
			newlyDto.setLoginUserId(ContextDTO.getCurrentUserId());
			newlyDto.setSceneType(sceneType);
			if (!TextUtils.isEmpty(squareId)) {
				// 群组
				if (TextUtils.isEmpty(squareName)) {
					// Writes the default group name back into the field, so later messages reuse
					// it.
					squareName = "群聊";
				}
				newlyDto.setSquareId(squareId);
				newlyDto.setSquareAppId(chatMsgEntity.getSquareAppId());
				newlyDto.setSquareName(squareName);
			}
			String content = chatMsgEntity.getMessage();
			if (type == 1) {
				// 文本
				newlyDto.setMsgContent(content);
			} else if (type == 2) {
				// 音频
				newlyDto.setSound(content);
			} else if (type == 3) {
				// 图片
				newlyDto.setImg(content);
			} else if (type == 60) {
				// 图文
				newlyDto.setMsgContent(content);
			}
			// Reads the message's own contact, not this view's contactDto.
			newlyDto.setUserAppId(chatMsgEntity.getContactDTO().getUserAppId());
			newlyDto.setUserStatus(chatMsgEntity.getUserStatus());
		}
		return newlyDto;
	}

	/**
	 * Reads every launch extra into fields, inflates the layout and shows the loading dialog,
	 * which the first-page task dismisses in success or fail. It then links the input panel,
	 * recorder and chat layout to each other and creates the adapter.
	 */
	private void initView() {
		Intent intent = ((Activity) context).getIntent();
		squareId = intent.getStringExtra("squareid");
		squareName = intent.getStringExtra("squareName");
		isSpecialApp = intent.getBooleanExtra("isSpecialAppSquare", true);
		isContactBusinessCS = intent.getBooleanExtra("contact_business_cs", false);
		toUserStatus = intent.getIntExtra("to_user_status", 0);
		productInfo = (ProductInfo) intent.getSerializableExtra("product_info");
		contactDto = (ContactDTO) intent.getSerializableExtra("ContactDTO");
		sceneName = intent.getStringExtra("scene_name");
		sceneType = intent.getStringExtra("scene_type");
		sayHello = intent.getStringExtra("welcome_string");
		sayHelloTime = intent.getStringExtra("welcome_string_sendtime");
		hidFaceRelativeView = intent.getBooleanExtra("hid_facerelativeview", false);
		progressDialog = new ProgressDialog(getContext(), true);
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated layout to this LinearLayout, so the returned
		// view is this view.
		view = inflater.inflate(R.layout.cc_contactdetailview, this);
		progressDialog.setMessage(getContext().getString(R.string.loading));
		progressDialog.show();
		listView = (ListView) view.findViewById(R.id.contactlistview);
		recordingView = (SoundRecordingView) view.findViewById(R.id.recordingview);
		faceRelativeView = (FaceRelativeView) view.findViewById(R.id.facerelative);
		pullRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);
		
		mTvToBottom = (TextView) view.findViewById(R.id.bt_to_bottom);
		
		chatLayout = (MyChatLayoutView) view.findViewById(R.id.rl_chat_layout);
		faceRelativeView.setSendMessCall(sendMessCall);
		faceRelativeView.setContactDetailView(this);
		recordingView.setContactDetailView(this);
		callMess = recordingView.getCallMess();
		// Long presses open the copy and clear dialog via longClickListener.
		listView.setOnItemLongClickListener(longClickListener);
		pullRefreshView.setOnHeaderRefreshListener(this);
		// Paging is header-only; the footer is hidden further down.
		pullRefreshView.setNoAddMore(true);
		chatLayout.setFaceRelativeView(faceRelativeView);
		// 设置录音监听
		faceRelativeView.setSoundRecordingView(recordingView);
		faceRelativeView.setSoundRecordHandler(soundRecordHandler);
		recordingView.setFaceRelativeView(faceRelativeView);
		if (hidFaceRelativeView) {
			faceRelativeView.setVisibility(View.GONE);
		}
		
		//判断是否登录
		if (!TextUtils.isEmpty(squareId) && !ILoginService.getIntance().isUserLogin()) {
			final OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ILoginService.getIntance().isUserLogin()) {
						showLoginDialog();
					}
				}
			};
			
			// Returns true for every touch, so the recorder never sees the gesture; only
			// ACTION_DOWN opens the dialog.
			faceRelativeView.getSendAudio().setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						showLoginDialog();
						break;
					}
					return true;
				}
			});
			
			faceRelativeView.getRelativeFaceeImage().setOnClickListener(onClickListener);
			faceRelativeView.getRelativeSend().setOnClickListener(onClickListener);
		}
		
		// 初始化
		initializedData = (InitializedData) intent.getSerializableExtra("initialized_data");
		pullRefreshView.setFootViewVisible(false);
		// The adapter is created here, and initData and setSceneType depend on it.
		mAdapter = new ChatMsgAdapter(getContext(), squareId);
		mAdapter.setToUserStatus(toUserStatus);
		mAdapter.setContactDetailView(this);
		listView.setAdapter(mAdapter);
		// Any start or stop of audio playback stops the adapter's playing animations.
		AudioTool.getInstance().setAudioCallBack(new IAudioCallBack() {

			@Override
			public void startOrStop() {
				mAdapter.stopAnim();
			}
		});
	}
	
	private void showLoginDialog() {
		AlertView alertView = new AlertView(getContext());
		alertView.setTitle("提示");
		alertView.setContent("请登录后发布信息");
		alertView.setCanceledOnTouchOutside(true);
		alertView.setOkText("登录");
		alertView.setOnConfirmListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A registered static listener takes over the login flow; without one, the
				// standard LoginActivity is opened.
				if (mCCPLogoutListener != null) {
					mCCPLogoutListener.OnCCPLogout();
				}else{
					LoginActivity.startLogin(context);
				}
			}
		});
		alertView.show();
	}
	
	public static void setmCCPLogoutListener(IContactComponentService.OnCCPLogoutListener mCCPLogoutListener) {
		ContactDetailView.mCCPLogoutListener = mCCPLogoutListener;
	}

	/**
	 * Seeds the list and starts loading. Group chats get a type 50 welcome entry from the stored
	 * group description, falling back to AdvertiseSetting. Status-1 chats build the greeting and,
	 * for product consultations, the product card. Only one-to-one chats load a first page here.
	 */
	private void initData() {
		excutor = new ConcurrenceExcutor(10);
		if (!TextUtils.isEmpty(squareId)) {
			ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
			chatMsgEntity.setType(50);
			String welDes = NewlyContactsHelper.getInstance()
					.getGroupChatWelDes(ContextDTO.getCurrentUserId(), squareId);
			if (TextUtils.isEmpty(welDes)) {
				welDes = setting.getTopicWel(ContextDTO.getCurrentUserId(), squareId);
			}
			chatMsgEntity.setMessage(welDes);
			// Dated at epoch 0, the earliest possible Date, so it is older than any real message.
			chatMsgEntity.setDate(new Date(0L));
			mAdapter.notifyAddChatData(chatMsgEntity);
		}

		if (toUserStatus == 1) {
			initSayHelloInfo();

			if (isContactBusinessCS) {
				isFirstMessage = true;
				initProductInfo();// 是产品信息的 进行第一条进行请求
			}
		}
		
		mToast = BaseToastV.getInstance(getContext());
		
		mTvToBottom.setOnClickListener(this);
		
		// Shows the jump-to-bottom button only while unread arrivals exist and the last row is off
		// screen.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, first visible 10, visible count 5 and total 15 means the last row
				// is on screen, so the counter resets.
				if (visibleItemCount + firstVisibleItem == totalItemCount) {
					mTvToBottom.setVisibility(View.GONE);
					notReadCount = 0;
				} else {
					if (notReadCount > 0) {
						mTvToBottom.setVisibility(View.VISIBLE);
					} else {
						mTvToBottom.setVisibility(View.GONE);
					}
				}
			}
		});
		
		// Group chats load their history through pull-to-refresh instead.
		if(TextUtils.isEmpty(squareId)){
			getFristPage();
		}
	}
	
	/**
	 * Loads the newest local page on the executor. doTask picks the query and updates the
	 * session's read state. success then merges in the greeting or product card and fills the
	 * adapter.
	 */
	public void getFristPage(){
		BaseTask task = new BaseTask() {
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws JHException {
				if (TextUtils.isEmpty(squareId)) {
					// A non-empty scene type, other than the two fixed identifiers and
					// "system_msg", with status 1 uses queryChatMsg with flag 1. "system_msg" uses
					// flag 0. Every other case uses queryAdviewsChatMsg keyed also by the other
					// user's id.
					if (!TextUtils.isEmpty(sceneType)
							&& !"1920af7d-2aae-416c-a5e7-bcd108f91455".equals(sceneType)
							&& !"system_msg".equals(sceneType)
							&& !"20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(sceneType)
							&& toUserStatus == 1) {

						firstPage = ContactDetailHelper.getInstance().queryChatMsg(ContextDTO.getCurrentUserId(),
								contactDto.getUserAppId(), 1,
								sceneType == null ? "" : sceneType, null, ContactDetailActivity.PAGE_SIZE);
					} else if ("system_msg".equals(sceneType)) {//系统消息
						firstPage = ContactDetailHelper.getInstance().queryChatMsg(ContextDTO.getCurrentUserId(),
								contactDto.getUserAppId(), 0,
								sceneType == null ? "" : sceneType, null, ContactDetailActivity.PAGE_SIZE);
					} else {
						firstPage = ContactDetailHelper.getInstance().queryAdviewsChatMsg(ContextDTO.getCurrentUserId(),
								 contactDto.getUserAppId(), contactDto.getUserid(),
								 0, sceneType == null ? "" : sceneType,
								 null, ContactDetailActivity.PAGE_SIZE);
					}
				} else {
					firstPage = ContactDetailHelper.getInstance().querySquareChatMsg(ContextDTO.getCurrentUserId(), squareId, null,
							ContactDetailActivity.PAGE_SIZE);
				}
				// Only a non-empty page updates read state, preloads emoji and notifies listeners.
				if (firstPage != null && firstPage.size() > 0) {
					if (!TextUtils.isEmpty(squareId)) {
						setting.setSquareTopicIsRead(ContextDTO.getCurrentUserId(), squareId, true);
					}
					// 预加载表情
					FaceConversionUtil.preLoadEmoji(context, firstPage);
					// 可能需要更新会话的未读消息数量
					ChatMsgEntity chatMsgEntity = firstPage.get(firstPage.size() - 1);
					NewlyContactsDto session = getSession(chatMsgEntity);
					NewlyContactsHelper.getInstance().updateRead(session);
					EventHandler.notifyEvent(EventHandler.Event.onChatChanged, session);
				}
			}

			@Override
			public void success() {
				super.success();
				progressDialog.dismiss();
				List<ChatMsgEntity> colls = new ArrayList<ChatMsgEntity>();
				if (firstPage != null && firstPage.size() > 0) {
					colls.addAll(firstPage);
					if (isContactBusinessCS) {// 产品咨询信息
						// The card and greeting are shown again and saved when the product differs
						// from the JSON stored for this scene, or when the newest message did not
						// come from the contact. The current product is then stored for the next
						// comparison.
						if ((productInfo != null && !GsonUtil.format(productInfo).equals(
								AdvertiseSetting.getInstance().getProductInfo(ContextDTO.getCurrentUserId(), sceneType)))
								|| (!firstPage.get(firstPage.size() - 1).getContactDTO().getUserid()
										.equals(contactDto.getUserid()))) {
							if (proEntity != null) {
								colls.add(proEntity);
							}
							colls.add(sayHelloEntity);
							// 保存到数据库
							AdvertiseSetting.getInstance().setProductInfo(ContextDTO.getCurrentUserId(), sceneType,
									GsonUtil.format(productInfo));
							List<ChatMsgEntity> entityList = new ArrayList<ChatMsgEntity>();
							if (proEntity != null) {
								entityList.add(proEntity);
							}
							entityList.add(sayHelloEntity);
							ContactDetailHelper.getInstance().insert(entityList);

							// 会话表中添加自动欢迎消息
							NewlyContactsHelper.getInstance().insert(sayHelloEntity);
						}
					} else {// 非产品咨询信息
						// For ordinary status-1 chats, the greeting is appended and saved only
						// when the newest message is not from the contact.
						if (toUserStatus == 1 && !(firstPage.get(firstPage.size() - 1).getContactDTO()
										.getUserid().equals(contactDto.getUserid()))) {
							colls.add(sayHelloEntity);
							// 保存到数据库
							ContactDetailHelper.getInstance().insert(sayHelloEntity);
							// 会话表中添加自动欢迎消息
							NewlyContactsHelper.getInstance().insert(sayHelloEntity);
						}
					}
					mAdapter.notifyAddChatData(colls);
				} else if (isContactBusinessCS) {// 产品咨询信息
					if (proEntity != null) {
						colls.add(proEntity);
					}
					colls.add(sayHelloEntity);
					// 保存到数据库
					AdvertiseSetting.getInstance().setProductInfo(ContextDTO.getCurrentUserId(), sceneType,
							GsonUtil.format(productInfo));
					List<ChatMsgEntity> entityList = new ArrayList<ChatMsgEntity>();
					if (proEntity != null) {
						entityList.add(proEntity);
					}
					entityList.add(sayHelloEntity);
					ContactDetailHelper.getInstance().insert(entityList);
					// 会话表中添加自动欢迎消息
					NewlyContactsHelper.getInstance().insert(entityList.get(entityList.size() - 1));
					mAdapter.notifyAddChatData(colls);
				} else if (toUserStatus == 1
						&& !TextUtils.isEmpty(sayHello)) {
					// 保存到数据库
					ContactDetailHelper.getInstance().insert(sayHelloEntity);
					// 会话表中添加自动欢迎消息
					NewlyContactsHelper.getInstance().insert(sayHelloEntity);

					mAdapter.notifyAddChatData(sayHelloEntity);
					final NewlyContactsDto session = getSession(sayHelloEntity);
					NewlyContactsHelper.getInstance().updateRead(session);
					EventHandler.notifyEvent(EventHandler.Event.onChatChanged, session);
				}
			}

			@Override
			public void fail(JHException e) {
				super.fail(e);
				progressDialog.dismiss();
			}
			
			@Override
			public void fail(String errorMessage) {
				progressDialog.dismiss();
				super.fail(errorMessage);
			}
		};
		excutor.appendTask(task);
	}

	/**
	 * Builds the incoming greeting from the contact. Its date is parsed from sayHelloTime as epoch
	 * milliseconds, which must be a decimal number; when that is empty, the current time is used.
	 * The text defaults to "你好！".
	 */
	protected void initSayHelloInfo() {
		sayHelloEntity = new ChatMsgEntity();
		sayHelloEntity.setContactDTO(contactDto);
		sayHelloEntity.setOurSelf(false);
		sayHelloEntity.setRead(true);
		System.out.println("new Date()===" + new Date().getTime());
		sayHelloEntity.setDate(TextUtils.isEmpty(sayHelloTime) ? new Date() : new Date(Long.valueOf(sayHelloTime)));
		sayHelloEntity.setType(1);
		sayHelloEntity.setMessage(TextUtils.isEmpty(sayHello) ? "你好！" : sayHello);
		sayHelloEntity.setSceneType(contactDto.getSceneType());
		sayHelloEntity.setUserid(ContextDTO.getCurrentUserId());
		sayHelloEntity.setMsgid(UUID.randomUUID().toString());
		sayHelloEntity.setUserStatus(1);
	}

	/** 产品咨询 **/
	private void initProductInfo() {
		if (productInfo != null) {
			proEntity = new ChatMsgEntity();
			proEntity.setType(60);
			proEntity.setMessage(productInfo.getProTitle() + ":::" + productInfo.getProIntro() + ":::"
					+ (TextUtils.isEmpty(contactDto.getName()) ? contactDto.getSceneName() : contactDto.getName()));
			proEntity.setImg(productInfo.getPicUrl());
			proEntity.setUrl(productInfo.getProUrl());
			proEntity.setDate(TextUtils.isEmpty(sayHelloTime) ? new Date(new Date().getTime() - 100)
					: new Date(Long.valueOf(sayHelloTime) - 100));
			proEntity.setContactDTO(contactDto);
			proEntity.setComMeg(1);
			proEntity.setOurSelf(true);
			proEntity.setRead(true);
			proEntity.setSceneType(contactDto.getSceneType());
			proEntity.setUserid(ContextDTO.getCurrentUserId());
			proEntity.setMsgid(UUID.randomUUID().toString());
			proEntity.setUserStatus(1);
		}
	}

	public FaceRelativeView.SendMessCall getSendMessCall() {
		return sendMessCall;
	}

	/**
	 * Welcome entries (type 50) open no dialog, and the long press is consumed either way.
	 */
	AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			ChatMsgEntity chatMsgEntity = mAdapter.getList().get(position);
			if (chatMsgEntity.getType() != 50) {// 欢迎语
				longSelectedItem(position);
			}
			return true;
		}
	};

	/**
	 * The dialog is built once and reused; only the tag holding the pressed position changes on
	 * each call.
	 */
	private void longSelectedItem(int position) {
		if (alertDialog == null) {
			alertDialog = new Dialog(context, R.style.ccProcessDialog);
			View alert = View.inflate(context, R.layout.cc_dialog_del_top_layout, null);
			title = (TextView) alert.findViewById(R.id.tv_title);
			copyCharacter = (TextView) alert.findViewById(R.id.tv_top);
			copyCharacter.setOnClickListener(this);
			deleteAll = (TextView) alert.findViewById(R.id.tv_delete);
			deleteAll.setOnClickListener(this);
			alertDialog.setContentView(alert);
			alertDialog.setCanceledOnTouchOutside(true);
			title.setText("信息选项");
			copyCharacter.setText("复制");
			deleteAll.setText("清空消息");
		}
		copyCharacter.setTag(position);
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (copyCharacter == v) {// 复制指定位置文字
			alertDialog.dismiss();
			int position = (Integer) v.getTag();
			ChatMsgEntity chatMsgEntity = mAdapter.getItemChat(position);
			// Only type 1 text can be copied; other types get a toast instead.
			if (chatMsgEntity.getType() != 1) {
				// 只有文字才能够复制
				BaseToastV.getInstance(context).showToastShort("图片和语音不提供复制");
			} else {
				if (clipboard == null) {
					clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				}
				clipboard.setText(chatMsgEntity.getMessage());
				BaseToastV.getInstance(context).showToastShort("复制成功");
			}
		} else if (deleteAll == v) {// 删除全部
			alertDialog.dismiss();
			showdeletedialog();
		} else if (mTvToBottom == v) {
			// 点击回到底部
			if (mAdapter.getCount() > 0) {
				// Passing the count, one past the last index, scrolls to the end of the list.
				listView.setSelection(mAdapter.getCount());
			}
		}
	}

	/**
	 * Clears stored data for the session in the background. The session row is updated first. For
	 * a square, all group rows are deleted. Otherwise the scene and status choose between delete,
	 * which also clears stored product info for status 1, and deleteother. Exceptions are printed
	 * and go no further.
	 */
	private void deleteUserData(final NewlyContactsDto session) {
		excutor.appendTask(new BaseTask() {

			@Override
			public void doTask() throws JHException {
				try {
					NewlyContactsHelper.getInstance().updateAdviewsList(session);
					String squareId = session.getSquareId();
					String sceneType = session.getSceneType();
					if (TextUtils.isEmpty(squareId)) {
						if ("system_msg".equals(session.getSceneType())) {
							ContactDetailHelper.getInstance().delete(ContextDTO.getUserId(),
									contactDto.getUserAppId(), sceneType == null ? "" : sceneType, toUserStatus);
						} else {
							if (!TextUtils.isEmpty(sceneType) && !sceneType.equals("1920af7d-2aae-416c-a5e7-bcd108f91455")
									&& toUserStatus == 0) {
								AdvertiseSetting.getInstance().setReceiveProInfo(ContextDTO.getCurrentUserId(),
										session.getOthersideuserid(), sceneType, "");// 删除指定对方的产品信息
							}
							if (toUserStatus == 1) {
								AdvertiseSetting.getInstance().setProductInfo(ContextDTO.getCurrentUserId(), sceneType, "");// 删除指定场景咨询的产品信息
								ContactDetailHelper.getInstance().delete(ContextDTO.getUserId(),
										contactDto.getUserAppId(), sceneType, toUserStatus);
							} else {
								ContactDetailHelper.getInstance().deleteother(ContextDTO.getUserId(), 
										contactDto.getUserAppId(), contactDto.getUserid(), 
										toUserStatus, sceneType == null ? "" : sceneType);
							}
						}
					} else {
						ContactDetailHelper.getInstance().deleteSquareData(ContextDTO.getCurrentUserId(), squareId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * On confirm, the last adapter item is blanked so the session shows an empty preview, and
	 * listeners are notified. The background delete is queued, then playback is stopped and the
	 * adapter is cleared.
	 */
	private void showdeletedialog() {
		AlertView alertView = new AlertView(getContext());
		alertView.setTitle(R.string.str_delete);
		alertView.setContent("确定删除全部对话?");
		alertView.setCanceledOnTouchOutside(true);
		alertView.setOnConfirmListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ChatMsgEntity chatMsgEntity = mAdapter.getList().get(mAdapter.getCount() - 1);
				chatMsgEntity.setMessage("");
				chatMsgEntity.setSquareName(squareName);
				NewlyContactsDto session = getSession(chatMsgEntity);
				EventHandler.notifyEvent(EventHandler.Event.onChatChanged, session);

				deleteUserData(session);
				mAdapter.stopAnim();
				AudioTool.getInstance().stopPlayRecord();
				mAdapter.notifyDelData();
			}
		});
		alertView.show();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (TextUtils.isEmpty(squareId)) {
			getMoreData();
		} else {
			getHistorySquareChat();
		}
	}

	/**
	 * Cursor for group history requests: the message id the next request pages back from.
	 */
	private String historyMsgId = "";

	/**
	 * On the first call, the cursor is taken from the first server-originated entry (comMeg 1) in
	 * the adapter, or stays empty when there is none. Without a network connection, the refresh
	 * ends at once and the local cache is used instead.
	 */
	public void getHistorySquareChat() {
		if (TextUtils.isEmpty(historyMsgId)) {
			for (ChatMsgEntity entity : mAdapter.getList()) {
				if (entity.getComMeg() == 1) {
					historyMsgId = entity.getMsgid();
					break;
				}
			}
		}

		ReqHistoryChatDTO reqDTO = new ReqHistoryChatDTO();
		if (TextUtils.isEmpty(historyMsgId)) {
			historyMsgId = "";
		}
		reqDTO.setMsgId(historyMsgId);
		reqDTO.setPageCount(HISTORY_PAGE_SIZE);
		reqDTO.setSquareId(squareId);

		if (callBack == null) {
			callBack = new ICallBack<List<MessageBody>>() {

				@Override
				public void success(List<MessageBody> t) {
					pullRefreshView.onHeaderRefreshComplete(new Date());
					List<ChatMsgEntity> temps = new ArrayList<ChatMsgEntity>();
					if (t != null) {
						for (MessageBody messageBody : t) {
							String msgId = messageBody.getMsgId();
							if (!TextUtils.isEmpty(msgId)) {
								historyMsgId = msgId;
								break;
							}
						}

						for (MessageBody messageBody : t) {
							// Type 10 bodies are skipped, and entries already in the adapter are
							// filtered out by the list's contains check.
							if (messageBody.getType() != 10) {
								ChatMsgEntity chatMsgEntity = initChatMsgEntity(messageBody);
								chatMsgEntity.setRead(true);
								chatMsgEntity.setSquareId(squareId);
								String userId = ContextDTO.getCurrentUserId();
								if (userId != null && userId.equals(messageBody.getFromid())) {
									// 判断是不是当前用户
									chatMsgEntity.setOurSelf(true);
								}
								if (!mAdapter.getList().contains(chatMsgEntity)) {
									temps.add(chatMsgEntity);
								}
							}
						}
						if (temps.size() > 0) {
							// When the adapter holds exactly one item, the newest fetched message
							// is written to the session table and listeners are notified.
							if (mAdapter.getCount() == 1) {
								// 更新数据库会话的最后一条消息(只是更新数据库,不跟新界面)
								ChatMsgEntity chatMsgEntity = temps.get(temps.size() - 1);
								chatMsgEntity.setSquareName(squareName);
								chatMsgEntity.setSquareAppId(isSpecialApp ? AppSystem.getInstance().getAppId() : "");
								NewlyContactsHelper.getInstance().insert(chatMsgEntity);
								NewlyContactsDto session = getSession(chatMsgEntity);
								EventHandler.notifyEvent(EventHandler.Event.onChatChanged, session);
							}
							// A second filter against the adapter before adding. The new entries
							// are then saved locally.
							if (mAdapter.getCount() > 0) {
								temps.removeAll(mAdapter.getList());
							}
							mAdapter.notifyAddChatData(temps);
							// 消息存库
							ContactDetailHelper.getInstance().insert(temps);
						}
					}
				}

				@Override
				public void fail(List<MessageBody> t) {
					pullRefreshView.onHeaderRefreshComplete(new Date());
					getHistorySquareCache();
				}

			};
		}
		//检查网络
		if (NetUtils.isNetworkConnected(context)) {
			excutor.appendTask(new GetSquareHistoryChatTask(reqDTO, callBack));
		} else {
			mToast.showToastShort("请检查网络");
			pullRefreshView.onHeaderRefreshComplete(new Date());
			getHistorySquareCache();
		}
	}

	/**
	 * 从本地缓存加载群聊历史消息
	 */
	private void getHistorySquareCache() {
		Date date = null;
		for (ChatMsgEntity chatMsgEntity : mAdapter.getList()) {
			if (chatMsgEntity.getType() != 50
					&& chatMsgEntity.getComMeg() == 1) {
				date = chatMsgEntity.getDate();
				break;
			}
		}

		List<ChatMsgEntity> colls;
		List<ChatMsgEntity> temps = new ArrayList<ChatMsgEntity>();
		colls = ContactDetailHelper.getInstance().querySquareChatMsg(ContextDTO.getCurrentUserId(),
				squareId, date, HISTORY_PAGE_SIZE);
		// 避免重新将消息加入到聊天中
		for (ChatMsgEntity chatMsgEntity : colls) {
			if (!mAdapter.getList().contains(chatMsgEntity)) {
				temps.add(chatMsgEntity);
			}
		}
		if (temps.size() > 0) {
			if (mAdapter.getCount() > 0) {
				temps.removeAll(mAdapter.getList());
			}
			mAdapter.notifyAddChatData(temps);
		}
	}

	/**
	 * 获取更多对话
	 */
	private void getMoreData() {
		Date date = null;
		if (mAdapter.getCount() > 0) {
			date = mAdapter.getList().get(0).getDate();
		}
		String otherUserId = contactDto.getUserid();
		if ("system_msg".equals(sceneType)) {
			otherUserId = "system_msg";
		}
		((ContactDetailActivity)getContext()).excuteTask(
				new LoadMoreTask(contactDto.getUserAppId(),
						otherUserId, null, toUserStatus,
						sceneType == null ? "" : sceneType,
						date, ContactDetailActivity.PAGE_SIZE, new ICallBack<List<ChatMsgEntity>>() {

							@Override
							public void success(List<ChatMsgEntity> t) {
								pullRefreshView.onHeaderRefreshComplete(new Date());
								if (t != null && t.size() > 0) {
									mAdapter.notifyAddChatData(t);
								} else {
									mToast.showToastShort(getContext().getString(R.string.str_no_more_data));
								}
							}

							@Override
							public void fail(List<ChatMsgEntity> t) {
								pullRefreshView.onHeaderRefreshComplete(new Date());
							}
						}));
	}

	/**
	 * Converts a server body into an incoming, server-originated (comMeg 1) entry whose contact is
	 * the sender; the date is read as epoch milliseconds.
	 */
	private ChatMsgEntity initChatMsgEntity(MessageBody body) {
		ContactDTO contactDTO = new ContactDTO();
		contactDTO.setUserid(body.getFromid());
		contactDTO.setName(body.getUserName());

		contactDTO.setUrl(body.getIconPath());
		ChatMsgEntity chatEntity = new ChatMsgEntity();
		chatEntity.setDate(new Date(body.getDate()));
		chatEntity.setMessage(body.getMessage());
		chatEntity.setUserid(ContextDTO.getCurrentUserId());
		chatEntity.setType(body.getType());
		chatEntity.setOurSelf(false);
		chatEntity.setComMeg(1);
		// Voice messages stay unread, so they are downloaded again later.
		chatEntity.setRead(body.getType() != 2);// 如果当前是语音 登入的时候全部进行重新下载 不设置已读
		chatEntity.setContactDTO(contactDTO);
		chatEntity.setMsgid(body.getMsgId());
		chatEntity.setSoundTime(body.getSoundtime());
		chatEntity.setContent(body.getContent());
		return chatEntity;
	}

	// 发送消息
	private void sendChatMsgEntity(final ChatMsgEntity chatEntity, final List<ChatMsgEntity> chatEntityList) {
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				List<ChatMsgEntity> entities = new ArrayList<ChatMsgEntity>();
				if (chatEntityList != null) {
					entities.addAll(chatEntityList);
				} else {
					entities.add(chatEntity);
				}
				if (entities.size() > 0) {
					int oldCount = mAdapter.getCount();
					mAdapter.notifyAddChatData(entities);
					int firstVisiblePosition = listView.getFirstVisiblePosition();
					int childCount = listView.getChildCount();
					// For example, oldCount 20, first visible 12 and 8 children means the last row
					// was showing, so the list follows the new message.
					if (firstVisiblePosition + childCount == oldCount) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								listView.setSelection(mAdapter.getCount());
							}
						}, 300);
					} else {
						notReadCount += mAdapter.getCount() - oldCount;
						mTvToBottom.setVisibility(View.VISIBLE);
						// The label never shows more than "99", even though the counter keeps
						// growing.
						if (notReadCount > 99) {
							mTvToBottom.setText("99");
						} else {
							mTvToBottom.setText(notReadCount + "");
						}
					}
				}
			}
		};
		// Runs inline on the main thread; from any other thread it is posted to a Handler on the
		// main Looper.
		long threadId = Thread.currentThread().getId();
		long mainId = Looper.getMainLooper().getThread().getId();
		if (threadId == mainId) {
			mRunnable.run();
		} else {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(mRunnable);
		}
	}

	public void setSelection(int position) {
		listView.setSelection(position);
	}
}
