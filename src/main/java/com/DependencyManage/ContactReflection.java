/*
 * Wraps the contact component's helpers behind hasContact, which asks the registry for "contact"
 * on every call. Registration comes in pairs: initMessageCenter registers the message handler with
 * a context, and executeGetInstanceAndClearAllObserver clears the observers and unregisters the
 * handler with the same context. Queries answer null or false when the component is absent.
 */
package com.DependencyManage;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jh.component.getImpl.ImplerControl;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.service.MessageControler;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.MessageHandlerUtil;
import com.jh.publicContactinterface.CCStartChatInterface;
import com.jh.publicContactinterface.callback.IContactRemindCallback;
import com.jh.util.GsonUtil;

/** The app's bridge to the contact component (chat); each call does nothing or answers null/false without it. */
public class ContactReflection {
	public static boolean hasContact() {
		return ImplerControl.getInstance().hasComponent("contact");
	}

	/**
	 * No hasContact check here; the caller gets the registry's result cast as it is, which is null
	 * where getImpl finds nothing.
	 */
	public static CCStartChatInterface getCCStartChatInterfaceInstance() {
		return (CCStartChatInterface) ImplerControl.getInstance().getImpl("contact",
				CCStartChatInterface.CCStartChatInterface, null);
	}

	/** Receives chat messages from the message center. */
	public static void initMessageCenter(Context context) {
		if (hasContact()) {
			MessageHandlerUtil.getInstance().registerHandler(context);
		}
	}

	/** The screen the chats return to. */
	public static void executeSetHomePaper(Class<?> homePaper) {
		if (hasContact()) {
			AdvertiseSetting.getInstance().setHomePaper(homePaper.getName());
		}
	}

	/**
	 * Uses the activity's runtime class, so activity must not be null; the home paper is stored as
	 * that class's name.
	 */
	public static void setRootActivity(Activity activity) {
		executeSetHomePaper(activity.getClass());
	}

	public static void executeGetInstanceAndClearAllObserver(Context context) {
		if (hasContact()) {
			MessageControler.getInstance().clearObservers();
			MessageHandlerUtil.getInstance().unregisterHandler(context);
		}
	}

	/** The system-message chat. */
	public static Intent getContactDetailIntent(Context context) {
		return hasContact() ? ContactDetailActivity.getStartIntent(context) : null;
	}

	/** Stores and shows msgs (lists of MessageBody JSON) as received system messages. */
	public static void callBack(List<List<String>> msgs, Object appId, Object msgType) {
		if (hasContact()) {
			// The messages are serialized into one JSON string with GsonUtil and passed with code
			// 0 to the contact callback.
			MessageHandlerUtil.getInstance().getContactCallBack().call(0, GsonUtil.format(msgs));
		}
	}

	public static void setIContactRemindCallback(IContactRemindCallback callback) {
		if (hasContact()) {
			MessageControler.getInstance().setRemindCallback(callback);
		}
	}

	public static boolean hasNewMessageInNews(String userId) {
		// Short-circuits to false without touching AdvertiseSetting when the component is absent.
		return hasContact() && AdvertiseSetting.getInstance().hasNewMessage(userId);
	}
}
