/*
 * Dispatches the message center's square packets by command name. A JOIN packet's square id and
 * result go to the single join callback. A PUSH_MSG packet's GBK text is parsed as a JSON array of
 * message bodies, and only the supported types are kept. The batch then passes through the store's
 * repeat removal, each message is queued for storage and entered in the recent contacts, and the
 * batch is posted to a snapshot of the observers. Observer changes are synchronized.
 */
package com.jh.contact.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

import android.os.Handler;
import android.os.Looper;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.publicContactinterface.callback.MessageObserver;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.socketc.jni_socket_api;
import com.jh.util.GsonUtil;

/**
 * The square packets of the message center: join answers go to the join callback (square id,
 * "1" when joined); square messages are stored and handed to the open square chats. Both on the
 * main thread.
 */
public class SquareMessageHandler {
	private static final SquareMessageHandler instance = new SquareMessageHandler();
	/**
	 * Bound to the main looper, so receivers run on the UI thread whatever thread calls handle.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<MessageObserver> observers = new ArrayList<MessageObserver>();
	private CallBack joinCallBack;

	public interface CallBack {
		void callBack(Object... result);
	}

	public static SquareMessageHandler getInstance() {
		return instance;
	}

	public void setJoinCallBack(CallBack joinCallBack) {
		this.joinCallBack = joinCallBack;
	}

	/**
	 * Duplicate registrations are ignored, so an observer gets each batch once.
	 */
	public synchronized void addObserver(MessageObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public synchronized void removeObserver(MessageObserver observer) {
		observers.remove(observer);
	}

	public void handle(long packId, String cmd) {
		// Read before the branch, since both commands carry the square id.
		final String squareId = jni_socket_api.GetCommand(packId, "squareid");
		if ("JOIN".equalsIgnoreCase(cmd)) {
			final String ret = jni_socket_api.GetCommand(packId, "ret");
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The callback is read when the post runs, so a change between handle and
					// delivery takes effect.
					if (joinCallBack != null) {
						joinCallBack.callBack(squareId, ret);
					}
				}
			});
		} else if ("PUSH_MSG".equalsIgnoreCase(cmd)) {
			final List<MessageBody> messages = new ArrayList<MessageBody>();
			try {
				// The msg field is read as raw bytes and decoded as GBK.
				String text = new String(jni_socket_api.GetCommand_GBK(packId, "msg"), "gbk");
				Date date = CCCommonUtils.parseDate(jni_socket_api.GetCommand(packId, "sendtime"));
				// Only the outer array's first element is used; for example, [[a,b],[c]] yields a
				// and b.
				JSONArray array = new JSONArray(text).getJSONArray(0);
				for (int i = 0; i < array.length(); i++) {
					MessageBody body = GsonUtil.parseMessage(array.getString(i), MessageBody.class);
					// Unparseable bodies and unsupported types are skipped without notice.
					if (body != null && CCCommonUtils.isSupportedType(body.getType())) {
						// Every body gets the packet's send time, replacing any time it carried.
						body.setDate(date.getTime());
						body.setSquareId(squareId);
						messages.add(body);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A decode or JSON failure drops the whole packet, so nothing is stored or
				// delivered.
				return;
			}
			ContactDetailHelper.getInstance().removeRepeatMsg(messages);
			for (MessageBody body : messages) {
				ChatMsgEntity entity = toEntity(body);
				// The detail insert is queued on the executor, while the recent-contacts insert
				// runs on the calling thread.
				ConcurrenceExcutor.getInstance().appendTask(new ContactDetailThread(entity));
				NewlyContactsHelper.getInstance().insert(entity);
			}
			// A batch emptied by the filters posts nothing.
			if (messages.isEmpty()) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					List<MessageObserver> copy;
					// Copying under the lock that add and remove use lets an observer unregister
					// inside onMessage without breaking the loop.
					synchronized (SquareMessageHandler.this) {
						copy = new ArrayList<MessageObserver>(observers);
					}
					for (MessageObserver observer : copy) {
						observer.onMessage(messages);
					}
				}
			});
		}
	}

	/**
	 * Builds a stored incoming message: the sender becomes the contact, the owner is the current
	 * user, and comMeg is 1.
	 */
	private ChatMsgEntity toEntity(MessageBody body) {
		ContactDTO contact = new ContactDTO();
		contact.setUserid(body.getFromid());
		contact.setName(body.getUserName());
		contact.setUrl(body.getIconPath());
		contact.setUserAppId(body.getUserAppid());
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setContactDTO(contact);
		// This is the packet send time that handle set.
		entity.setDate(new Date(body.getDate()));
		entity.setMessage(body.getMessage());
		entity.setType(body.getType());
		entity.setMsgid(body.getMsgId());
		entity.setSoundTime(body.getSoundtime());
		entity.setUserid(ContextDTO.getCurrentUserId());
		entity.setComMeg(1);
		entity.setSquareId(body.getSquareId());
		entity.setSceneType(body.getSceneType());
		entity.setContent(body.getContent());
		return entity;
	}
}
