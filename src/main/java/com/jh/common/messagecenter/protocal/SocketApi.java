/*
 * Wraps the native socket library (jni_socket_api) to connect to a message center, send packets
 * and dispatch the packets it receives. Two lazily created singletons, the default instance and
 * the ccp instance, share one static native object, but each holds its own connection handle
 * (objId), address and login ids. Call initSocket before any send, because it creates the native
 * object and the handle. Received packet ids are queued by executeGetMsgTask and drained by
 * getMsgTask, which routes each packet by its "objid" to the instance that owns the connection,
 * parses it and passes it to Configuration. The app and user ids are also kept in
 * SharedPreferences.
 */
package com.jh.common.messagecenter.protocal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.messagecenter.IFeedbackCallback;
import com.jh.common.messagecenter.IMessageHandler;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.util.CountDownUtil;
import com.jh.component.Configuration;
import com.jh.exception.JHException;
import com.jh.socketc.jni_socket_api;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;
import com.pelmedor.commonlib.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SocketApi {
	private String userId;
	private String appId;
	/**
	 * Handle returned by InitSocketEnv for this instance's connection. Every native send, close
	 * and heartbeat passes it, and processMsg compares each packet's "objid" with it to decide
	 * which instance handles the packet.
	 */
	private long objId;

	private Object contactHandlerObj;
	private Object contactReqHandlerObj;
	private Object onlineHandlerObj;

	/**
	 * Created once, in the first successful initSocket, and shared by both singletons, so the
	 * native callback classes are registered only once per process.
	 */
	private static jni_socket_api jni_api = null;

	private String messageCenterIp = AddressConfig.getInstance()
			.getMessageAddress();
	private int messageCenterPort = 4888;
	/**
	 * Set only after InitSocketEnv succeeds with non-empty ids. closeSocket and closeAllSocket
	 * clear it so that the next initSocket connects again.
	 */
	private boolean hasInit = false;

	/**
	 * Filled by executeGetMsgTask and emptied one id at a time by getMsgTask, so packets are
	 * handled in the order they arrived.
	 */
	private BlockingQueue<Long> packIds = new LinkedBlockingQueue<Long>();
	private ConcurrenceExcutor executor = new ConcurrenceExcutor(1);

	private ArrayList<IMessageHandler> handlers = new ArrayList<IMessageHandler>();
	private com.jh.common.messagecenter.protocal.reflecthandler.UserHandler userHandler;
	private com.jh.common.messagecenter.protocal.reflecthandler.UpdateHandler updateHandler;

	private Context context;

	public void setMessageCenterPort(int messageCenterPort) {
		this.messageCenterPort = messageCenterPort;
	}

	private boolean startAlarm = false;
	private long preHeartTime = 0l;
	private long currentHeartTime = 0l;
	/**
	 * Sends one heartbeat on this instance's handle and passes the native result code to
	 * heatCallBack when one is set. Exceptions are printed and not rethrown.
	 */
	protected BaseTask heartBeatTask = new BaseTask() {
		@Override
		public void doTask() throws JHException {
			LogUtil.println("heartBeatTask=================================================");
			try {
				int code = jni_api.SendHeartBeat(objId);
				if (heatCallBack != null) {
					heatCallBack.responseCode(code);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private BusinessHandler busHandler;

	/**
	 * Opens the socket before registering the handler. Because of hasInit, repeated calls connect
	 * only once, but startReceive runs on every call.
	 */
	public void add(IMessageHandler handler) {
		openSocket();
		addMessageHandler(handler);
	}

	public void openSocket() {
		String appid = AppSystem.getInstance().getAppId();

		// When no user context is set, getUserId returns null, so initSocket does nothing and no
		// connection is made.
		initSocket(appid, this.getUserId());
		startReceive();
	}

	private String getUserId() {
		if (ContextDTO.contextInit())
			return ContextDTO.getUserId();

		return null;
	}

	public void addMessageHandler(IMessageHandler handler) {
		if (handler == null)
			return;

		// Duplicates are ignored, so a handler registered twice is still called once per message.
		if (!handlers.contains(handler))
			handlers.add(handler);
	}

	public void remove(IMessageHandler handler) {
		if (handler != null)
			handlers.remove(handler);
	}

	public void removeMessageHandler(IMessageHandler handler) {
		remove(handler);
	}

	/**
	 * Default reaction when the router reports REGISTER_CLIENT with ret "2": close this connection
	 * and stop receiving. setCallBack can replace it.
	 */
	private RepeateLogin callBack = new RepeateLogin() {

		@Override
		public void callBack() {
			jni_api.CloseSocket(objId);
			stopReceive();
		}
	};

	/**
	 * Blocks on take() and runs until the thread is interrupted, handling one queued packet per
	 * loop.
	 */
	BaseTask getMsgTask = new BaseTask() {

		@Override
		public void doTask() throws JHException {
			try {
				for (;;) {
					long packId = packIds.take();

					processMsg(packId);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	};

	public void initSocket(String appId, String userId) throws SocketException {
		if (!hasInit) {
			// Double-checked on hasInit under the class lock, the same lock getInstance uses, so
			// two threads can't create two connections for one instance.
			synchronized (SocketApi.class) {
				// With an empty appId or userId the method returns with hasInit still false, and
				// the caller keeps whatever objId was set before.
				if ((!hasInit) && (!TextUtils.isEmpty(appId))
						&& (!TextUtils.isEmpty(userId))) {
					if (jni_api == null) {
						jni_api = new jni_socket_api();

						jni_socket_api.SetCallBackLogClass(jni_api);
						jni_socket_api.SetCallBackClass(jni_api);
					}

					// Uses this instance's own ip and port, so the ccp instance connects to the
					// address it was given in getInstance.
					objId = jni_socket_api.InitSocketEnv(messageCenterIp,
							messageCenterPort, userId, appId);
					Log.i("newsapplication", "initsocket:appid=" + appId
							+ ",userid=" + userId + ", ip=" + messageCenterIp
							+ ", objid=" + objId);
					this.appId = appId;
					this.userId = userId;
					// Persists the ids so that getAppIdFromSF and getUserIdFromSF can read them
					// without a live instance.
					saveAppIdSF(appId);
					saveUserIdSF(userId);
					hasInit = true;
				}
			}
		}

	}

	public void setMessageCenterIp(String messageCenterIp) {
		this.messageCenterIp = messageCenterIp;
	}

	public static SocketApi getInstance(Context context) {
		return getInstance(context, false);
	}

	private static SocketApi instance;
	private static SocketApi ccpInstance;

	/**
	 * Returns one of two singletons. The ccp one gets the "MessageAddress1" address right after
	 * construction, before any initSocket, so its connection uses that address and not the default
	 * message address.
	 */
	public static SocketApi getInstance(Context context, boolean isCcp) {
		if (isCcp) {
			if (ccpInstance == null) {
				synchronized (SocketApi.class) {
					if (ccpInstance == null) {
						ccpInstance = new SocketApi(context);
						ccpInstance.setMessageCenterIp(AddressConfig
								.getInstance().getAddress("MessageAddress1"));
					}
				}
			}
			return ccpInstance;
		} else {
			if (instance == null) {
				synchronized (SocketApi.class) {
					if (instance == null)
						instance = new SocketApi(context);
				}
			}
			return instance;
		}
	}

	private GetMsgTask getMsgs;

	/**
	 * Keeps the application context rather than the passed one. The user and update handlers are
	 * shared singletons, so both instances set the context on the same objects.
	 */
	private SocketApi(Context ctx) {
		context = ctx.getApplicationContext();
		getMsgs = GetMsgFactory.getTask(ctx);
		userHandler = com.jh.common.messagecenter.protocal.reflecthandler.UserHandler
				.getInstance();
		userHandler.setContext(ctx);
		updateHandler = com.jh.common.messagecenter.protocal.reflecthandler.UpdateHandler
				.getInstance();
		updateHandler.setContext(ctx);
		busHandler = new BusinessHandler();
		logUtil = LogUtil.newInstance(ctx, "message");
		countDownUtil = CountDownUtil.getInstance();
	}

	/**
	 * Unregisters the app only when both ids are known. hasInit is cleared even if a native call
	 * throws, so a later initSocket reconnects.
	 */
	public void closeSocket() {
		try {
			if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(appId)) {
				jni_api.RemoveApp(objId, userId, appId);
			}
			jni_api.CloseSocket(objId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		hasInit = false;
	}

	/**
	 * Closes every native socket in one call, then resets and stops receiving only on the
	 * instances that were initialized.
	 */
	public static void closeAllSocket() {
		jni_api.CloseAllSocket();
		if (instance != null && instance.hasInit) {
			instance.hasInit = false;
			instance.stopReceive();
		}
		if (ccpInstance != null && ccpInstance.hasInit) {
			ccpInstance.hasInit = false;
			ccpInstance.stopReceive();
		}

	}

	/**
	 * Clears the ids in memory and in preferences but leaves the connection open and hasInit set,
	 * so initSocket won't reconnect for a new user until the socket is closed.
	 */
	public void logoutUser() {
		if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(userId)) {
			jni_api.RemoveApp(objId, userId, appId);
		}
		appId = "";
		userId = "";
		saveAppIdSF("");
		saveUserIdSF("");
	}

	/**
	 * Always goes through the default instance, so the acknowledgement is sent on that instance's
	 * handle.
	 */
	public static void sendReceivePacket(long packetId) {
		SocketApi.getInstance(AppSystem.getInstance().getContext())
				.sendRecPacket(packetId);
	}

	/**
	 * Builds an acknowledgement by copying routing fields from the received packet into a new one.
	 * Without an "xns" value there is nothing to reply to, and the new packet is destroyed unsent. An
	 * empty product type is sent as "0". "fromuid" is taken from the default instance, not the ccp
	 * one.
	 */
	private void sendRecPacket(long packetId) {
		// CreatePacket returns 0 when it can't build a packet, and then nothing is sent.
		long replyId = jni_api.CreatePacket();
		if (replyId == 0) {
			return;
		}
		String sXns = jni_api.GetCommand(packetId, "xns");
		if(TextUtils.isEmpty(sXns)){
			jni_api.DestroyPacket(replyId);
			return;
		}
		String sCmd = jni_api.GetCommand(packetId, "cmd");
		String msgType = jni_api.GetCommand(packetId, "msgtype");
		String msgIdsString = jni_api.GetCommand(packetId, "msgid");
		String ProductType = jni_api.GetCommand(packetId, "ProductType");
		String ProductSecondType = jni_api.GetCommand(packetId,
				"ProductSecondType");
		String appId = jni_api.GetCommand(packetId, "appid");

		jni_api.SetCommand(replyId, "xns", sXns);
		jni_api.SetCommand(replyId, "cmd", sCmd);
		jni_api.SetCommand(replyId, "msgtype", msgType);

		jni_api.SetCommand(replyId, "fromuid", instance.userId);
		jni_api.SetCommand(replyId, "msgid", msgIdsString);
		jni_api.SetCommand(replyId, "appid", appId);
		if (TextUtils.isEmpty(ProductType))
			ProductType = "0";
		jni_api.SetCommand(replyId, "ProductType", ProductType);

		if (TextUtils.isEmpty(ProductSecondType))
			ProductSecondType = "0";
		jni_api.SetCommand(replyId, "ProductSecondType", ProductSecondType);
		int rv = jni_api.SendPacket(objId, replyId);
		if (rv == 0) {
		}
	}

	/**
	 * Connects if needed, copies every header into the packet unchanged, encodes the body as GBK
	 * under "msg", and throws SocketException when CreatePacket or SendPacket returns 0. If GBK is
	 * unsupported, the packet is sent without a body.
	 */
	public void sendMessage(String userId, String appId,
			HashMap<String, String> headers, String content)
			{

		initSocket(appId, userId);

		long packetID = jni_api.CreatePacket();
		if (packetID == 0) {
			throw new SocketException(context.getString(R.string.build_send_pakage_fail));
		}

		for (Iterator<String> iterator = headers.keySet().iterator(); iterator
				.hasNext();) {
			String keyString = iterator.next();
			jni_api.SetCommand(packetID, keyString, headers.get(keyString));
		}

		try {
			jni_api.SetCommand_GBK(packetID, "msg", content.getBytes("gbk"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		int rv = jni_api.SendPacket(objId, packetID);
		if (rv == 0) {
			throw new SocketException(context.getString(R.string.send_message_fail));
		}
	}


	/**
	 * Builds the chat headers for one message. For example, user "u1" sending to "u2" gives
	 * fromuid=u1, touid=u2 and msgid=guid, under xns XNS_CHAT_MSG and cmd SEND_MSG.
	 */
	public void sendMessage(String userId, String content, String receiverId,
			String appId, String guid) throws SocketException {

		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("xns", "XNS_CHAT_MSG");
		headers.put("cmd", "SEND_MSG");
		headers.put("fromuid", userId);
		headers.put("touid", receiverId);
		headers.put("appid", appId);
		headers.put("msgid", guid);

		sendMessage(userId, appId, headers, content);
	}

	public void GetOnLineNumberOfPeople(String userId, String appId)
			throws SocketException {
		initSocket(appId, userId);

		long packetID = jni_api.CreatePacket();
		if (packetID == 0) {
			throw new SocketException("建立发送包失败");
		}
		// The countdown starts before sending and is stopped when the send fails, so a failed
		// request doesn't also end in a timeout.
		countDownUtil.startTime();
		jni_api.SetCommand(packetID, "xns", "XNS_CHAT_MSG");
		jni_api.SetCommand(packetID, "cmd", "GET_ONLINE_USER");
		jni_api.SetCommand(packetID, "fromuid", userId);
		jni_api.SetCommand(packetID, "touid", "0");
		jni_api.SetCommand(packetID, "appid", appId);

		int rv = jni_api.SendPacket(objId, packetID);
		if (rv == 0) {
			countDownUtil.stopTime();
			throw new SocketException("发送消息失败");
		}

	}

	/**
	 * Receiving is handled by the GetMsgTask that GetMsgFactory chose in the constructor.
	 */
	public void startReceive() {
		getMsgs.startGet();
	}

	public void stopReceive() {
		getMsgs.stopGet();
	}

	public void setFeedBackCallBack(IFeedbackCallback feedbackCallback) {
		if (userHandler != null)
			userHandler.setFeedbackCallback(feedbackCallback);
	}

	private CountDownUtil countDownUtil;

	public void setTimeOut(int time) {
		if (countDownUtil != null)
			countDownUtil.setTimeOut(time);
	}

	private LogUtil logUtil;

	/**
	 * Writes the current ids to the "message" log for each packet handled.
	 */
	private void log() {
		if (!TextUtils.isEmpty(appId))
			logUtil.warn("appId", appId);
		if (!TextUtils.isEmpty(userId))
			logUtil.warn("userId", userId);
	}

	public void setCallBack(RepeateLogin callback) {
		callBack = callback;
	}

	/**
	 * Returns false for packet id 0 or when "objid" is not a number. For example, if the default
	 * instance handles a packet whose objid is the ccp handle, the packet goes to
	 * ccpInstance.getMsgWithReflect.
	 */
	private boolean processMsg(long packId) {
		log();
		boolean result = false;
		if (packId == 0) {
			return result;
		}
		String sPackObjId = jni_api.GetCommand(packId, "objid");
		try {
			Log.e("objid", sPackObjId);
			long packObjId = Long.parseLong(sPackObjId);

			// packets belonging to the other socket are handed to that instance
			if (packObjId == objId) {
				result = getMsgWithReflect(packId);
				Log.e("processIp", messageCenterIp);

			} else if (this == ccpInstance) {
				result = instance.getMsgWithReflect(packId);
				Log.e("processIp", instance.messageCenterIp);
			} else {
				result = ccpInstance.getMsgWithReflect(packId);
				Log.e("processIp", ccpInstance.messageCenterIp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private IHeartBack heatCallBack;

	/**
	 * Fetches a packet from the native queue itself and returns true only when it carried a
	 * "msgid". Packets without one are not destroyed here.
	 */
	private boolean getMsg() {
		long packId = jni_api.GetPacket();
		boolean getMoreMessage = false;

		log();

		if (packId != 0) {
			boolean isBusiMsg = false;
			boolean hasNewMessage = false;
			try {
				String sXns = jni_api.GetCommand(packId, "xns");
				String sCmd = jni_api.GetCommand(packId, "cmd");
				String ret = jni_api.GetCommand(packId, "ret");
				String reback = jni_api.GetCommand(packId, "reback");
				if ("XNS_ROUTER".equalsIgnoreCase(sXns)
						&& "REGISTER_CLIENT".equalsIgnoreCase(sCmd)
						&& ret.equalsIgnoreCase("2")) {
					callBack.callBack();
				}
				String msgType = jni_api.GetCommand(packId, "msgtype");
				String appId = jni_api.GetCommand(packId, "appid");
				String msgIdsString = jni_api.GetCommand(packId, "msgid");
				if (msgIdsString != null) {
					String sData = new String(jni_api.GetCommand_GBK(packId,
							"msg"), "gbk");
					Log.d("messageCenter", "sData is :" + sData);
					List<String> msgids = null;
					List<List> msgs = null;
					// A batch has a JSON array of ids in "msgid" and a parallel array of lists in
					// "msg", for example ["a","b"] with [["x"],["y"]].
					if (!TextUtils.isEmpty(sData)) {
						try {
							msgids = GsonUtil.parseList(msgIdsString,
									String.class);
							msgs = GsonUtil
									.parseList(sData, List.class);
						} catch (Exception e) {
							// not a batch: treat the payload as a single message
							try{
								if (!TextUtils.isEmpty(sData)) {

									// When batch parsing fails, the id is taken as one id. A
									// payload starting with "[" becomes that message's list, and
									// any other payload becomes a one-item list: for id "m1" with
									// "hello", you get [m1] and [[hello]].
									if (sData.startsWith("[")) {
										msgids = new LinkedList<String>();
										msgids.add(msgIdsString);
										msgs = new LinkedList<List>();
										msgs.add(GsonUtil.parseList(sData,
												String.class));
									} else {
										msgids = new LinkedList<String>();
										msgids.add(msgIdsString);
										msgs = new LinkedList<List>();
										List<String> msg0 = new LinkedList<String>();
										msg0.add(sData);
										msgs.add(msg0);

									}

								}
								}catch (Exception e1){

								}
						}
					}

					if (isBusiness(msgType)) {
						busHandler.setPacketId(packId);
						MessagePacket packetMessage = busHandler.process(
								msgids, msgs, appId, msgType);
						if (packetMessage != null
								&& packetMessage.getMessages() != null
								&& packetMessage.getMessages().size() > 0) {
							hasNewMessage = true;
						}
						isBusiMsg = true;
					} else if (isSys(msgType)) {
						isBusiMsg = false;
					} else {
						for (IMessageHandler handler : handlers) {
							handler.handleMessage(packId);
						}
					}
					
					// Non-business packets are acknowledged only when reback is "1" and are always
					// destroyed. Business packets that produced no new messages are acknowledged
					// and destroyed. Those with new messages are kept alive after
					// busHandler.setPacketId.
					if (!isBusiMsg){
						if (reback.equalsIgnoreCase("1")) {
							sendReceivePacket(packId);
						}
						jni_api.DestroyPacket(packId);
					}else if(!hasNewMessage){
						sendReceivePacket(packId);
						jni_api.DestroyPacket(packId);
					}
					getMoreMessage = true;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return getMoreMessage;
	}

	/**
	 * The id is queued before the task is started, so a newly started task finds it at once. When
	 * the task is already running, the id just waits in the queue.
	 */
	public void executeGetMsgTask(long packId) {
		packIds.offer(packId);
		executor.executeTaskIfNotExist(getMsgTask);
	}

	/**
	 * Reads the same headers as getMsg but doesn't acknowledge or destroy the packet. packId,
	 * reback and the routing fields all go to Configuration.handleMessage. Returns true only when
	 * "msgid" is present.
	 */
	public boolean getMsgWithReflect(long packId) {
		boolean getMoreMessage = false;
		log();

		try {
			String sXns = jni_api.GetCommand(packId, "xns");
			String sCmd = jni_api.GetCommand(packId, "cmd");
			String ret = jni_api.GetCommand(packId, "ret");
			String reback = jni_api.GetCommand(packId, "reback");
			if ("XNS_ROUTER".equalsIgnoreCase(sXns)
					&& "REGISTER_CLIENT".equalsIgnoreCase(sCmd)
					&& ret.equalsIgnoreCase("2")) {
				callBack.callBack();
			}
			String msgType = jni_api.GetCommand(packId, "msgtype");
			String appId = jni_api.GetCommand(packId, "appid");
			String msgIdsString = jni_api.GetCommand(packId, "msgid");
			String ProductType = jni_api.GetCommand(packId, "ProductType");
			String ProductSecondType = jni_api.GetCommand(packId,
					"ProductSecondType");

			Log.d("messageCenter", "xns is :" + sXns + ",cmd is" + sCmd
					+ ",msgType is" + msgType + ",appId is" + appId
					+ ",msgid is" + msgIdsString + ",msg is"
					+ jni_api.GetCommand_GBK(packId, "msg"));
			
			if (msgIdsString != null) {
				String sData = new String(jni_api.GetCommand_GBK(packId, "msg"),
						"gbk");
				Log.d("messageCenter", "sData is :" + sData);
				List<String> msgids = null;
				List<List> msgs = null;
				
				try {
					msgids = GsonUtil.parseList(msgIdsString,
							String.class);
					msgs = GsonUtil
							.parseList(sData, List.class);
				} catch (Exception e) {
					// not a batch: treat the payload as a single message
					if (!TextUtils.isEmpty(sData)) {

						// Unlike getMsg, a payload such as ["a"]["b"] is not parsed as one array.
						// Because it contains "][", the raw text becomes a single message.
						if (sData.startsWith("[") && !sData.contains("][")) {
							msgids = new LinkedList<String>();
							msgids.add(msgIdsString);
							msgs = new LinkedList<List>();
							msgs.add(GsonUtil.parseList(sData, String.class));
						} else {
							msgids = new LinkedList<String>();
							msgids.add(msgIdsString);
							msgs = new LinkedList<List>();
							List<String> msg0 = new LinkedList<String>();
							msg0.add(sData);
							msgs.add(msg0);
						}

					}
				}
		
				// Reached even when sData is empty and batch parsing threw. In that case both
				// lists are passed as null.
				Configuration.getInstance(context).handleMessage(msgids, msgs,
						appId, msgType, packId, reback, sXns, sCmd,
						ProductType, ProductSecondType);
				getMoreMessage = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return getMoreMessage;
	}


	/**
	 * Comparisons are called on sCmd and sXns, so both must be non-null.
	 */
	private boolean isOnLine(String sXns, String sCmd) {
		return sCmd.equalsIgnoreCase("GET_ONLINE_USER")
				&& sXns.equalsIgnoreCase("XNS_CHAT_MSG");
	}

	private boolean isContact(String sXns, String sCmd) {
		return sXns.equalsIgnoreCase("XNS_CHAT_MSG")
				&& sCmd.equalsIgnoreCase("PUSH_MSG");

	}

	private boolean isContactReq(String sXns, String sCmd) {

		return sXns.equalsIgnoreCase("XNS_CHAT_MSG")
				&& sCmd.equalsIgnoreCase("SEND_MSG");
	}

	/**
	 * Case-sensitive, like isSys and isBusiness, so "up_msg" doesn't match. The others here ignore
	 * case.
	 */
	private boolean isUpdate(String msgtype) {
		return msgtype.equals("UP_MSG");
	}

	private boolean isSys(String msgtype) {
		return msgtype.equals("SYS_MSG");
	}

	private boolean isBusiness(String msgtype) {
		return msgtype.equals("BUSI_MSG");
	}

	private boolean isUser(String msgtype) {
		return msgtype.equalsIgnoreCase("USER_MSG");
	}
	

	private boolean isAdvertisement(String msgtype){
		return msgtype.equalsIgnoreCase("APPAD_MSG");
	}

	/**
	 * The file and key match those read by getAppIdFromSF. commit() writes before returning.
	 */
	private void saveAppIdSF(String appId) {
		SharedPreferences sp = context.getSharedPreferences("rootbroadreceiver",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("rootbc_appId", appId);
		editor.commit();
	}

	private void saveUserIdSF(String userId) {
		SharedPreferences sp = context.getSharedPreferences("rootbroadreceiver",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("rootbc_userId", userId);
		editor.commit();
	}

	/**
	 * Returns an empty string when no app id has been saved or after logoutUser.
	 */
	public String getAppIdFromSF() {
		SharedPreferences sp = context.getSharedPreferences("rootbroadreceiver",
				Context.MODE_PRIVATE);
		return sp.getString("rootbc_appId", "");
	}

	public String getUserIdFromSF() {
		SharedPreferences sp = context.getSharedPreferences("rootbroadreceiver",
				Context.MODE_PRIVATE);
		return sp.getString("rootbc_userId", "");
	}

	public interface RepeateLogin {
		void callBack();
	}

	/**
	 * One minute in milliseconds: 1 × 60 × 1000 = 60000.
	 */
	public static final int MSG_CENTER_RECEIVER_INTERVAL = 1 * 60 * 1000;

	public void setHeatCallBack(IHeartBack callBack) {
		this.heatCallBack = callBack;
	}

	public long getObjId() {
		return objId;
	}

	/**
	 * Replacing the handle changes which connection later sends and closes use, and which packets
	 * processMsg treats as this instance's own.
	 */
	public void setObjId(long objId) {
		this.objId = objId;
	}

}
