/*
 * Receives pushed chat packets from the socket layer, turns them into MessageBody objects, stores
 * them and notifies observers. registerHandler installs contactCallBack with InitHandlerInstance
 * and adds defaultMessageHandler to SocketApi; unregisterHandler removes that same handler
 * instance. For each packet, the callback reads the message text, send time and sender app id and
 * parses a nested JSON array. It then filters and reclassifies each body by scene type and source,
 * and updates unread flags in AdvertiseSetting and SceneDBHelper. Finally it removes duplicates,
 * saves the batch through saveData and hands it to MessageControler.
 */
package com.jh.contact.util;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.messagecenter.DefaultMessageHandler;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.messageHandler.InitHandlerInstance;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.model.db.SceneDBHelper;
import com.jh.contact.service.MessageControler;
import com.jh.exception.JHException;
import com.jh.publicContactinterface.callback.ContactCallBack;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.socketc.jni_socket_api;
import com.jh.util.GsonUtil;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

public class MessageHandlerUtil {


    public static final int SAVE_DB_OK = 0x111;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller
     * shares one callback and one handler.
     */
    private static MessageHandlerUtil instance = new MessageHandlerUtil();

    /**
     * An empty subclass that serves as the registration token; the same instance is passed to add
     * and to remove, so unregistering matches what was registered.
     */
    private DefaultMessageHandler defaultMessageHandler = new DefaultMessageHandler() {};

    private AdvertiseSetting setting = AdvertiseSetting.getInstance();

    private ContactCallBack contactCallBack = new ContactCallBack() {
        @Override
        public void call(long packId, String msgid) {
            try {
                // The message text is read as raw bytes and decoded with the GBK charset, while
                // the send time and app id are read as plain strings.
                byte[] msgBytes = jni_socket_api.GetCommand_GBK(packId, "msg");
                String msgText = new String(msgBytes, "gbk");
                String msgTime = jni_socket_api.GetCommand(packId, "sendtime");
                String userAppID = jni_socket_api.GetCommand(packId, "fromAppid");
                // Empty text falls back to msgid, and a missing sender app id defaults to the
                // current app; if both the text and msgid are empty, the packet is dropped.
                if(TextUtils.isEmpty(msgText)){
                    msgText = msgid;
                }
                if(TextUtils.isEmpty(userAppID)){
                    userAppID = AppSystem.getInstance().getAppId();
                }
                if (TextUtils.isEmpty(msgText)) {
                    return;
                }
                msgText = msgText.replaceAll("\ufffd6\ufffd2", " ");
                // Only text starting with '[' is parsed as a JSON array; anything else is ignored
                // without any notification.
                if(!msgText.startsWith("[")){
                    return;
                }
                //包含数组
                JSONArray array = new JSONArray(msgText);
                List<MessageBody> messages = new LinkedList<MessageBody>();
                // The batch is taken from the inner array at index 0, and further outer elements
                // are not read; an empty outer array still reaches the duplicate removal, save and
                // notify steps below, with an empty list.
                if(array.length()>0){//有消息
                    // The new-message flag is set before any body is checked, so it stays set even
                    // if every body is later skipped.
                    setting.setHasNewMessage(ContextDTO.getCurrentUserId(), true);
                    //取出第一个元素
                    array = array.getJSONArray(0);
                    // One date, parsed from sendtime, is applied to every body in the batch.
                    Date date = CCCommonUtils.parseDate(msgTime);
                    for(int i=0;i<array.length();i++){
                        MessageBody messageBody = GsonUtil.parseMessage(array.getString(i), MessageBody.class);
                        // A body of an unsupported type is skipped; the rest of the batch is kept.
                        if(!CCCommonUtils.isSupportedType(messageBody.getType())){
                            continue;
                        }
                        messageBody.setDate(date.getTime());
                        // The default is the same id that the square branch below tests for, so a
                        // body without a scene type is treated as a square message unless an
                        // earlier branch matches.
                        if(TextUtils.isEmpty(messageBody.getSceneType())){//没有场景类型时使用广场场景
                            messageBody.setSceneType("1920af7d-2aae-416c-a5e7-bcd108f91455");
                        }
                        String userSceneType = setting.getUserSceneType(ContextDTO.getCurrentUserId());
                        // A system message whose text is exactly "我上线啦！" is rewritten into a
                        // greeting with the sender's name; any other system message gets the
                        // fromid "system_msg".
                        if("system_msg".equals(messageBody.getSceneType())){//系统消息
                            if (messageBody.getMessage().equals("我上线啦！")) {
                                messageBody.setMessage("你好，" + messageBody.getUserName()
                                        + "上线啦！");
                            } else {
                                messageBody.setFromid("system_msg");
                            }
                        }
                        //客服消息
                        else if(!TextUtils.isEmpty(userSceneType)&&userSceneType.equals(messageBody.getSceneType())&&messageBody.getSource()==1){//客服消息
                            setting.setCSIsRead(ContextDTO.getCurrentUserId(),false);
                            messageBody.setSource(0);
                        }else if("1920af7d-2aae-416c-a5e7-bcd108f91455".equals(messageBody.getSceneType())){//广场
                            //广场不需要判断
                        }else if(messageBody.getSource()==0){//商家--->用户 需要判断商家ID
                            // For merchant-to-user messages, the sender must match the employee id
                            // in the latest stored chat for this scene; a mismatched body is skipped.
                            List<ChatMsgEntity> entityList = ContactDetailHelper.getInstance().queryChatMsg(ContextDTO.getCurrentUserId(),userAppID,1,messageBody.getSceneType(),null,1);
                            // When no chat is stored yet for this scene, there is nothing to
                            // compare against and the body is accepted; an accepted body marks the
                            // service chat unread and has its source switched to 1.
                            if(entityList!=null&&entityList.size()>0){
                                String employeeId = entityList.get(0).getContactDTO().getUserid();
                                if(!messageBody.getFromid().equals(employeeId)){//判断本地的商家ID是否与消息的来自者是同一个ID
                                    continue;
                                }
                            }
                            setting.setServiceIsRead(ContextDTO.getCurrentUserId(),false);
                            messageBody.setSource(1);
                        }
                        // Each kept body gets the sender app id, or the current app id fallback,
                        // before it joins the batch.
                        messageBody.setUserAppid(userAppID);
                        messages.add(messageBody);
                        //将该场景标记为未读
                        ConcurrenceExcutor.getInstance().appendTask(new BaseTask() {
                            @Override
                            public void doTask() throws JHException {
                                SceneDBHelper.getInstance().updateRead(messageBody.getSceneType(),false);
                            }
                        });
                    }
                }
                // Duplicate removal runs before the save and notify steps, and both of them
                // receive the same list.
                ContactDetailHelper.getInstance().removeRepeatMsg(messages);
                saveData(messages);
                MessageControler.getInstance().notifyObservers(messages);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private ConcurrenceExcutor excutor = ConcurrenceExcutor.getInstance();

    private MessageHandlerUtil() {

    }

    public static MessageHandlerUtil getInstance() {
        return instance;
    }

    public void unregisterHandler(Context context) {
        SocketApi.getInstance(context).remove(defaultMessageHandler);
    }

    public void registerHandler(Context context) {
        // The callback is set before the handler is added to SocketApi.
        InitHandlerInstance.getInstance().setContactCallback(contactCallBack);
        SocketApi.getInstance(context).add(defaultMessageHandler);
    }

    public ContactCallBack getContactCallBack() {
        return contactCallBack;
    }

    /**
     * Synchronized on the singleton, so one batch has all its tasks queued and inserts done before
     * another batch starts.
     */
    private synchronized void saveData(List<MessageBody> messages) {
        for (MessageBody message : messages) {
            ChatMsgEntity entity = initChatMsgEntity(message);
            // The detail-store write runs later on the executor, while the newly-contacts insert
            // happens here with a clone, so the two writes do not share one object.
            excutor.appendTask(new ContactDetailThread(entity));
            //插入最新联系人数据库
            try {
                NewlyContactsHelper.getInstance().insert(
                        (ChatMsgEntity)entity.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a received, unread message owned by the current user, with the sender's details in a
     * ContactDTO; userStatus takes the source value left by the callback's reclassification.
     */
    private ChatMsgEntity initChatMsgEntity(MessageBody message) {
        ContactDTO contactDTO = new ContactDTO();
        contactDTO.setUserid(message.getFromid());
        contactDTO.setName(message.getUserName());
        contactDTO.setSceneType(message.getSceneType());
        contactDTO.setUrl(message.getIconPath());
        contactDTO.setUserid(message.getFromid());
        contactDTO.setUserAppId(message.getUserAppid());
        ChatMsgEntity entity = new ChatMsgEntity();
        entity.setDate(new Date(message.getDate()));
        entity.setUrl(message.getUrl());
        entity.setImg(message.getImageUrl());
        entity.setMessage(message.getMessage());
        entity.setUserid(ContextDTO.getCurrentUserId());
        entity.setType(message.getType());
        entity.setOurSelf(false);// 表示是否是自己发的
        entity.setComMeg(1);// 标记为接收到的消息
        entity.setRead(false);// false 表示未读取过
        entity.setContactDTO(contactDTO);
        entity.setMsgid(message.getMsgId());
        entity.setSoundTime(message.getSoundtime());
        entity.setSceneType(message.getSceneType());
        entity.setUserStatus(message.getSource());// 商家 还是 用户
        return entity;
    }

}
