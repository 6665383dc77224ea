package com.jh.publicContactinterface;

import android.app.Activity;
import android.content.Context;

/**
 * 启动会话的方法定义（现在主要作用就是启动会话的）
 */
public interface CCStartChatInterface {

	/**
	 * Key for looking up the implementation of this interface; RedpaperActivity passes it to
	 * ImplerControl with the "contact" component name. When that lookup returns null, the caller
	 * only logs and does not open the ad list. Changing the value therefore changes which
	 * implementation is found, so it must match whatever key the implementation is registered
	 * under.
	 */
	public static final String CCStartChatInterface = "CCStartChatInterface";

	/**
	 * 服务列表
	 * 
	 * @param context
	 *            当前页面的activity
	 * @param serviceId
	 *            服务ID
	 * @param serviceName
	 *            服务名称
	 */
	public void startServiceList(Activity context, String serviceId,
			String serviceName);

	/**
	 * 广告列表
	 */
	public void startAdList();

	/**
	 * 单聊
	 * 
	 * @param context
	 * @param chatbotId
	 *            会话ID
	 * @param receiverName
	 *            用户名称
	 * @param receiverId
	 *            用户id
	 * @param chatType
	 *            1 单聊 2 群聊 5 系统
	 */
	public void startSingleChat(Context context, String chatbotId,
			String receiverName, String receiverId, String chatType);
	
	/**
	 * 单聊
	 * @param context
	 * @param chatbotId
	 * 会话ID
	 * @param receiverName
	 * 用户名称
	 * @param receiverId
	 * 用户id
	 * @param msgTemplateId
	 * 消息模板ID
	 * @param msgTemplate
	 * 消息模型
	 * @param unReadMsgCount
	 * 未读消息数
	 * @param unReadMsgTitile
	 * 未读消息标题
	 * @param senderIconUrl
	 * 发送者头像地址
	 */
	public void startSingleChat(Context context,
			String chatbotId, String receiverName, String receiverId,
			String msgTemplateId, String msgTemplate, String unReadMsgCount, String unReadMsgTitile, String senderIconUrl);

	/**
	 * 群聊
	 * 
	 * @param context
	 * @param groupId
	 *            群ID
	 * @param groupName
	 *            群名称
	 */
	public void startGroupChat(Context context, String groupId, String groupName);

	/**
	 * 群聊
	 * 
	 * @param context
	 * @param groupId
	 *            群ID
	 * @param groupName
	 *            群名称
	 * @param isSendMsg
	 *            是否发送群欢迎信息
	 */
	public void startGroupChat(Context context, String groupId,
			String groupName, boolean isSendMsg);

}
