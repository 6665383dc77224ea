/*
 * A lazily created implementation of the chat-start interface that other components call. Each
 * method picks one of the ContactDetailActivity launchers. Direct chats open with this app's id
 * from AppSystem, group and square chats open by id and name, and both the ad list and chat type 5
 * open the system-message screen.
 */
package com.jh.contact.util;

import android.app.Activity;
import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.jh.contact.ContactDetailActivity;
import com.jh.publicContactinterface.CCStartChatInterface;

/** The contact component's CCStartChatInterface: starts its chats for other components. */
public class StartActivityUtils implements CCStartChatInterface {
	private static StartActivityUtils instance;

	public static synchronized StartActivityUtils getInstance() {
		if (instance == null) {
			instance = new StartActivityUtils();
		}
		return instance;
	}

	/** The customer-service chat of serviceId's app in the default scene. */
	@Override
	public void startServiceList(Activity context, String serviceId, String serviceName) {
		ContactDetailActivity.startServiceActivity(context, serviceId, "");
	}

	/** The ad chats are the system-message channel here. */
	@Override
	public void startAdList() {
		// No context is passed in, so AppSystem's context starts the screen.
		Context context = AppSystem.getInstance().getContext();
		ContactDetailActivity.startSysmsgActivity(context);
	}

	/** chatType 5 is the system channel, 2 a square (receiverId), else a direct chat with receiverId. */
	@Override
	public void startSingleChat(Context context, String chatbotId, String receiverName, String receiverId, String chatType) {
		// chatType is compared as a string; null, or anything other than "5" or "2", falls through
		// to the direct chat.
		if ("5".equals(chatType)) {
			ContactDetailActivity.startSysmsgActivity(context);
		} else if ("2".equals(chatType)) {
			// The square branch uses the same two-argument launcher as startGroupChat.
			ContactDetailActivity.startActivity(context, receiverId, receiverName);
		} else {
			ContactDetailActivity.startActivity(context, receiverId, AppSystem.getInstance().getAppId(), receiverName, null);
		}
	}

	@Override
	public void startSingleChat(Context context, String chatbotId, String receiverName, String receiverId,
			String msgTemplateId, String msgTemplate, String unReadMsgCount, String unReadMsgTitile, String senderIconUrl) {
		// Like the default branch above, but with the sender icon URL as the last argument instead
		// of null.
		ContactDetailActivity.startActivity(context, receiverId, AppSystem.getInstance().getAppId(), receiverName, senderIconUrl);
	}

	@Override
	public void startGroupChat(Context context, String groupId, String groupName) {
		ContactDetailActivity.startActivity(context, groupId, groupName);
	}

	@Override
	public void startGroupChat(Context context, String groupId, String groupName, boolean isSendMsg) {
		ContactDetailActivity.startActivity(context, groupId, groupName, true);
	}
}
