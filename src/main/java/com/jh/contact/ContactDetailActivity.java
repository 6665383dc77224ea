/*
 * Hosts a chat screen whose mode depends on the launching intent: a group chat when a "squareid"
 * extra is present, otherwise a one-to-one, customer-service or system-message chat described by a
 * serialized ContactDTO extra. The static launchers build those intents. startServiceActivity
 * first asks AssignAppServiceUserTask for an agent, behind a shared progress dialog, a 10-second
 * timeout runnable and the isCancelRequest flag. onCreate reads the extras, initView builds the
 * title and wires ContactDetailView, and initData either joins the square or registers with
 * MessageControler. onMessage filters incoming bodies, converts them to ChatMsgEntity and hands
 * them to the view, and onDestroy unregisters whichever observer initData added.
 */
package com.jh.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.dialog.ProgressDialog;
import com.jh.contact.ccp.activity.BaseActivity;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.CompereColorSpan;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.GetCompereInfosReq;
import com.jh.contact.domain.ProductInfo;
import com.jh.contact.domain.ReqSquareDTO;
import com.jh.contact.domain.RequestAppServiceDto;
import com.jh.contact.domain.SquareDTO;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.SceneDBHelper;
import com.jh.contact.model.db.SquareDBHelper;
import com.jh.contact.service.IOnBackPressed;
import com.jh.contact.service.MessageControler;
import com.jh.contact.task.AddToContactTask;
import com.jh.contact.task.AssignAppServiceUserTask;
import com.jh.contact.task.GetCompereTask;
import com.jh.contact.task.ICallBack;
import com.jh.contact.task.JoinSquareTask;
import com.jh.contact.task.QuitSquareTask;
import com.jh.contact.task.RemoveFromContactTask;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.AudioTool;
import com.jh.contact.util.ContactActivityManager;
import com.jh.contact.util.NetUtils;
import com.jh.contact.util.NotificationUtilAdviews;
import com.jh.contact.util.PhotoSubmitManager;
import com.jh.contact.util.SquareMessageHandler;
import com.jh.contact.view.ContactDetailView;
import com.jh.contact.view.FaceRelativeView;
import com.jh.exception.JHException;
import com.jh.publicContactinterface.callback.MessageObserver;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.util.GUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 联系人聊天界面
 */
public class ContactDetailActivity extends BaseActivity implements MessageObserver, View.OnClickListener {
    public static final int PAGE_SIZE = 10;

    /**
     * Public request codes. onActivityResult tests only RESULT_LOAD_COMPERE itself, so any other
     * code, including these two, is forwarded to PhotoSubmitManager.
     */
    public static int RESULT_LOAD_IMAGE = 1000;
    public static int RESULT_LOAD_CAMERA = 2000;
    /**
     * Static flag shared by delayCallBack and the AssignAppServiceUserTask callbacks.
     * startServiceActivity resets it to false before each request, and the timeout sets it to
     * true, so a reply arriving after the 10-second timeout is ignored.
     */
    public static boolean isCancelRequest = false;
    /**
     * Read once when the class loads. When squareId equals this value, the square is treated as
     * the app's default square: isSpecialApp is forced true and the add/remove menu item is
     * hidden.
     */
    private static final String APP_ID = AppSystem.getInstance().getAppId();

    /**
     * Peer user id in non-square mode, taken from the ContactDTO extra. It stays "" when that
     * extra is absent. onMessage compares it with each sender id, and initData passes it to
     * MessageControler as the session id.
     */
    private String otherSideId = "";
    private Context mContext;
    private ContactDetailView detailView;
    private PhotoSubmitManager.PicCallBack picCallBack;

    /**
     * In square mode this is a synthetic contact whose user id is the square id and whose name is
     * the square name. Otherwise it comes from the intent and may be null.
     * messageBodyToChatMsgEntity clones it for each one-to-one message.
     */
    private ContactDTO contactDTO;
    /**
     * Filled only by the multi-message branch of onMessage, which replaces the list on each batch;
     * onDestroy clears it in non-square mode.
     */
    private List<ChatMsgEntity> entities;
    private final AdvertiseSetting setting = AdvertiseSetting.getInstance();
    private FaceRelativeView.SendMessCall sendMessCall;
    /**
     * Loaded from SquareDBHelper each time the options menu is created, and flipped by the
     * add/remove callbacks. It decides whether the menu item sends a remove request or an add
     * request.
     */
    private boolean hasAddToSquareList; // 判断是否已经加入到通讯录

    private ConcurrenceExcutor excutor;
    private String squareId = "";// 圈子ID
    private String userId = "";// 用户ID
    private String squareName;
    /**
     * Static, so it is shared by every instance. It defaults to true when the intent has no
     * "isSpecialAppSquare" extra. It decides the cAppId sent in add/remove requests and whether
     * outgoing images carry a square app id.
     */
    private static boolean isSpecialApp;// TRUE表示默认 的（例如异常变更圈子），FALSE表示应用商店的应用圈子
    private Dialog exitDialog;
    private AssignAppServiceUserTask.ServiceUserDTO serviceUserDTO;
    /**
     * Set to 1 only by getStartIntent; onBackPressed then opens the home-page class named in
     * AdvertiseSetting.
     */
    private int fromType = 0;// 0-默认 1-系统信息转发过来的
    private boolean isContactBusinessCS;
    /**
     * Assigned only in square mode, and onDestroy uses it only in that mode.
     */
    private SquareMessageHandler squareMessageHandler;
    /**
     * A no-argument Handler binds to the looper of the thread that first loads this class. It runs
     * the join and service timeouts and the view updates posted from task callbacks.
     */
    public static Handler mHandler = new Handler();

    /**
     * Scene id from the "scene_type" extra, used only in non-square mode. onResume compares it
     * with the stored customer-service scene, and onMessage matches it against each batch's scene.
     */
    private String sceneType;

    public String getSquareId() {
        return squareId;
    }

    public void setSquareId(String squareId) {
        this.squareId = squareId;
    }

    private static BaseToastV mToast = BaseToastV.getInstance(AppSystem.getInstance().getContext());

    private View reloadView;
    /**
     * Static and replaced on each startServiceActivity call, so delayCallBack and the service
     * callbacks dismiss whichever dialog was created last.
     */
    private static ProgressDialog progressDialog;

    /**
     * Set from "to_user_status": 1 for service-account chats opened by startServiceActivity, 0
     * otherwise. onMessage rejects any batch whose first body has a different source value.
     */
    private int toUserStatus;// 0:contact普通联系人。1:从服务号进入，服务号连天信息

    public AssignAppServiceUserTask.ServiceUserDTO getServiceUserDTO() {
        return serviceUserDTO;
    }

    /**
     * Set only when GetCompereTask returns a non-empty list, which is also the only time the
     * compere menu item is shown. The list is passed to CompereListActivity.
     */
    private List<ContactDTO> compereDTOs;

    public List<ContactDTO> getCompereDTOs() {
        return compereDTOs;
    }

    public void setServiceUserDTO(AssignAppServiceUserTask.ServiceUserDTO serviceUserDTO) {
        this.serviceUserDTO = serviceUserDTO;
    }

    /**
     * 启动圈子聊天界面
     * @param context
     * @param squareid   圈子id
     * @param squareName 圈子名称
     */
    public static void startActivity(Context context, String squareid, String squareName) {
        // An empty square id starts nothing; otherwise the square is opened as a non-special
        // square.
        if (!TextUtils.isEmpty(squareid)) {
            startActivity(context, squareid, squareName, false);
        }
    }

    /**
     * 客服中心启动 方式
     * @param context
     * @param userId
     * @param userAppId
     * @param userName
     * @param headUrl
     * @param sceneId
     */
    public static void startActivity(Context context, String userId, String userAppId, String userName,
            String headUrl, String sceneId) {
        // An empty user id starts nothing.
        if (!TextUtils.isEmpty(userId)) {
            // A missing scene id falls back to this fixed default, the same one the five-argument
            // overload passes and the one onMessage accepts for messages that carry no scene type.
            if (TextUtils.isEmpty(sceneId)) {
                sceneId = "1920af7d-2aae-416c-a5e7-bcd108f91455";
            }
            if (TextUtils.isEmpty(userName)) {
                userName = "手机网友";
            }
            // The contact is packed whole as a serializable extra; initView reads it back and
            // takes the peer id from getUserid.
            ContactDTO dto = new ContactDTO();
            dto.setName(userName);
            dto.setUrl(headUrl);
            dto.setUserid(userId);
            dto.setSceneType(sceneId);
            dto.setUserAppId(userAppId);
            Intent intent = new Intent(context, ContactDetailActivity.class);
            // NEW_TASK lets a non-activity context start the screen, and CLEAR_TOP removes
            // activities stacked above an existing instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ContactDTO", dto);
            // The scene is also sent as a separate extra because initView reads sceneType from
            // "scene_type" rather than from the DTO.
            intent.putExtra("scene_type", sceneId);
            context.startActivity(intent);
        }
    }

    /**
     * 客服者体验启动方式
     * @param context
     * @param userId
     * @param userAppId
     * @param userName
     * @param headUrl
     */
    public static void startActivity(Context context, String userId, String userAppId,
            String userName, String headUrl) {
        // Delegates to the six-argument launcher with the fixed default scene id.
        startActivity(context, userId, userAppId, userName, headUrl,
                "1920af7d-2aae-416c-a5e7-bcd108f91455");
    }

    /**
     开放给外部的启动方式
     */
    public static void startSysmsgActivity(Context context) {
        // Builds the system-message intent and starts it directly from the given context.
        Intent intent = getStartIntent(context);
        context.startActivity(intent);
    }

    /**
     * The "system_msg" user id and scene type are what initView uses to pick the system-message
     * title and what onMessage uses to accept system bodies. fromType 1 makes back navigation open
     * the configured home page.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent();
        ContactDTO contactDTO = new ContactDTO();
        contactDTO.setUserid("system_msg");
        contactDTO.setName("系统消息");
        contactDTO.setSceneType("system_msg");
        contactDTO.setUserAppId(AppSystem.getInstance().getAppId());
        intent.setClass(context, ContactDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fromType", 1);
        intent.putExtra("ContactDTO", contactDTO);
        intent.putExtra("scene_type", "system_msg");
        intent.putExtra("scene_name", "系统消息");
        intent.putExtra("scene_has_get_head", false);
        return intent;
    }

    /**
     * 启动圈子聊天界面
     * @param context
     * @param squareid
     * @param squareName
     * @param isSpecialAppSquare
     */
    public static void startActivity(Context context, String squareid, String squareName,
            boolean isSpecialAppSquare) {
        // An empty square id starts nothing. A null square name is sent as "" so the reload hint
        // in initView shows no "null" text.
        if (!TextUtils.isEmpty(squareid)) {
            Intent intent = new Intent(context, ContactDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("squareid", squareid);
            intent.putExtra("isSpecialAppSquare", isSpecialAppSquare);
            intent.putExtra("squareName", squareName == null ? "" : squareName);
            context.startActivity(intent);
        }
    }

    /**
     * Posted 10 seconds ahead by startServiceActivity and removed by either task callback when a
     * reply arrives first. When it runs, it marks the request cancelled, closes the shared dialog
     * and shows a timeout toast.
     */
    public static Runnable delayCallBack = new Runnable() {
        @Override
        public void run() {
            isCancelRequest = true;
            progressDialog.dismiss();
            mToast.showToastShort("请求超时");
        }
    };

    /**
     * onActivityResult treats a RESULT_OK result carrying this request code and non-null data as a
     * picked mention target to insert into the input box.
     */
    public static int RESULT_LOAD_COMPERE = 3000;

    public static void startServiceActivity(final Activity activity, final String appId,
            final String sceneId) {
        // Plain service chat: no business flag and no product info.
        startServiceActivity(activity, appId, sceneId, false, null);
    }

    public static void startServiceActivity(final Activity activity, final String appId,
            final String sceneId, final boolean isBussnesCS, final ProductInfo proInfo) {

        // Stored chat history for the current user, app and scene. Its first entry, when present,
        // supplies the earlier agent's contact, which is used for offline and failure fallbacks
        // and sent as the preferred employee id.
        String userId = ContextDTO.getCurrentUserId();
        final List<ChatMsgEntity> chatMsg = ContactDetailHelper.getInstance().queryChatMsg(userId,
                appId, 1, sceneId, null, 1);
        // When offline, a non-business request with history reopens that earlier conversation with
        // the input panel hidden. The no-network toast is shown in every offline case, whether or
        // not anything opened.
        if (!NetUtils.isNetworkConnected(activity)) {
            if (!isBussnesCS) {
                if (chatMsg != null && chatMsg.size() > 0) {
                    ContactDTO contactDTO = chatMsg.get(0).getContactDTO();
                    String sceneName = SceneDBHelper.getInstance().querySceneName(
                            contactDTO.getSceneType());
                    contactDTO.setSceneName(sceneName);
                    Intent intent = new Intent(activity, ContactDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("ContactDTO", contactDTO);
                    intent.putExtra("scene_type", contactDTO.getSceneType());
                    intent.putExtra("to_user_status", 1);
                    intent.putExtra("hid_facerelativeview", true);
                    activity.startActivity(intent);

                }
            }
            mToast.showToastShort(activity.getResources().getString(R.string.str_no_network));
        } else {
            // The dialog is shown before the request. isCancelRequest is reset so that an earlier
            // timeout does not silence this request's reply.
            progressDialog = new ProgressDialog(activity, true);
            progressDialog.setMessage("正在等待客服进入……");
            progressDialog.show();
            isCancelRequest = false;
            // Stays empty when there is no history; otherwise it holds the earlier agent's user
            // id.
            String employeeId = "";
            if (chatMsg != null && chatMsg.size() > 0) {
                employeeId = chatMsg.get(0).getContactDTO().getUserid();
            }
            RequestAppServiceDto requestAppServiceDto = new RequestAppServiceDto();
            RequestAppServiceDto.ServieceDto servieceDto = requestAppServiceDto.new ServieceDto();
            servieceDto.setAppId(appId);
            // A null scene id is sent as "".
            servieceDto.setSceneId(TextUtils.isEmpty(sceneId) ? "" : sceneId);
            servieceDto.setEmployeeId(employeeId);
            requestAppServiceDto.setDto(servieceDto);

            // The timeout is scheduled before the task is queued, so even a fast reply finds it in
            // place and can remove it.
            mHandler.postDelayed(delayCallBack, 10 * 1000);
            ConcurrenceExcutor.getInstance().appendTask(
                    new AssignAppServiceUserTask(requestAppServiceDto,
                            new ICallBack<AssignAppServiceUserTask.ServiceUserDTO>() {

                                @Override
                                public void success(AssignAppServiceUserTask.ServiceUserDTO t) {

                                    if (!isCancelRequest) {
                                        mHandler.removeCallbacks(delayCallBack);
                                        progressDialog.dismiss();
                                        ContactDTO contactDTO = new ContactDTO();
                                        Intent intent = new Intent(activity,
                                                ContactDetailActivity.class);
                                        // When the server assigns an agent, the contact is built
                                        // from the reply, with a generic label when UserName is
                                        // empty. The welcome text and its send time (t.Now as a
                                        // string) travel as extras.
                                        if (t != null) {
                                            if (TextUtils.isEmpty(t.UserName)) {
                                                contactDTO.setName("客服");

                                            } else {
                                                contactDTO.setName(t.UserName);
                                            }
                                            contactDTO.setSceneType(t.SceneId);
                                            contactDTO.setUrl(t.UserIcon);
                                            contactDTO.setUserid(t.UserId);
                                            contactDTO.setUserAppId(t.AppId);
                                            contactDTO.setSceneName(t.SceneName);

                                            intent.putExtra("welcome_string", t.WelcomeString);
                                            intent.putExtra("welcome_string_sendtime",
                                                    String.valueOf(t.Now));
                                        } else {

                                            // With no assignment and no history, the screen toasts
                                            // and returns without opening anything. With history,
                                            // it reopens the earlier agent read-only and still
                                            // shows the busy toast.
                                            if (chatMsg == null || chatMsg.size() <= 0) {
                                                mToast.showToastShort("客服正忙，请稍候再试！");
                                                return;
                                            }

                                            contactDTO = chatMsg.get(0).getContactDTO();
                                            String sceneName = SceneDBHelper.getInstance()
                                                    .querySceneName(contactDTO.getSceneType());
                                            contactDTO.setSceneName(sceneName);
                                            intent.putExtra("hid_facerelativeview", true);
                                            mToast.showToastShort("客服正忙，请稍候再试！");
                                        }

                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("ContactDTO", contactDTO);
                                        intent.putExtra("scene_type", contactDTO.getSceneType());
                                        // Business customer-service launches also carry a flag and
                                        // the product info, which initView uses to pick the
                                        // business title.
                                        if (isBussnesCS) {
                                            intent.putExtra("contact_business_cs", true);
                                            intent.putExtra("product_info", proInfo);
                                        }
                                        // Marks the chat as a service-account chat; onMessage then
                                        // accepts only bodies whose source is 1.
                                        intent.putExtra("to_user_status", 1);
                                        activity.startActivity(intent);

                                    }
                                }

                                @Override
                                public void fail(AssignAppServiceUserTask.ServiceUserDTO t) {
                                    // Failure mirrors the null-reply case. It reopens the earlier
                                    // agent with the input hidden when history exists, and shows
                                    // the busy toast whether or not anything opened.
                                    if (!isCancelRequest) {
                                        mHandler.removeCallbacks(delayCallBack);
                                        progressDialog.dismiss();
                                        if (chatMsg != null && chatMsg.size() > 0) {
                                            ContactDTO contactDTO = chatMsg.get(0).getContactDTO();
                                            String sceneName = SceneDBHelper.getInstance()
                                                    .querySceneName(contactDTO.getSceneType());
                                            contactDTO.setSceneName(sceneName);
                                            Intent intent = new Intent(activity,
                                                    ContactDetailActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("ContactDTO", contactDTO);
                                            intent.putExtra("scene_type", contactDTO.getSceneType());
                                            if (isBussnesCS) {
                                                intent.putExtra("contact_business_cs", true);
                                                intent.putExtra("product_info", proInfo);
                                            }
                                            intent.putExtra("to_user_status", 1);
                                            intent.putExtra("hid_facerelativeview", true);
                                            activity.startActivity(intent);
                                        }
                                        mToast.showToastShort("客服正忙，请稍候再试！");
                                    }
                                }
                            }));
        }

    }

    /**
     * Unlike the other square launchers, this one adds no NEW_TASK flag, so the caller can receive
     * the result. onBackPressed returns RESULT_OK when the user added or removed the square from
     * contacts.
     */
    public static void startActivityForResult(Activity activity, String squareid, String squareName,
            boolean isSpecialAppSquare, int requestCode) {
        if (!TextUtils.isEmpty(squareid)) {
            Intent intent = new Intent(activity, ContactDetailActivity.class);
            intent.putExtra("squareid", squareid);
            intent.putExtra("isSpecialAppSquare", isSpecialAppSquare);
            intent.putExtra("squareName", squareName == null ? "" : squareName);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity registers with ContactActivityManager, and the action bar title, logo and
        // icon are cleared until initView sets the real title.
        ContactActivityManager.addActivity(ContactDetailActivity.this);
        mActionBar.setTitle("");
        mActionBar.setLogo(android.R.color.transparent);
        mActionBar.setIcon(android.R.color.transparent);

        userId = ContextDTO.getCurrentUserId();
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        squareId = intent.getStringExtra("squareid");
        fromType = intent.getIntExtra("fromType", 0);
        isContactBusinessCS = intent.getBooleanExtra("contact_business_cs", false);
        toUserStatus = intent.getIntExtra("to_user_status", 0);
        // The square name is read only when a square id is present.
        if (!TextUtils.isEmpty(squareId)) {
            squareName = intent.getStringExtra("squareName");
        }

        // Single-chat launches carry no such extra and so default to true. APP_ID.equals returns
        // false for a null squareId, so the override applies only to the app's own square.
        isSpecialApp = intent.getBooleanExtra("isSpecialAppSquare", true);
        if (APP_ID.equals(squareId)) {
            isSpecialApp = true;// 如果通讯录id是appid，直接替换成默认的
        }
        // The layout must be set before initView looks up views. initView must run before
        // initData, whose callbacks use detailView, reloadView and sendMessCall.
        setContentView(R.layout.cc_contactdetail);
        initView(intent);
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuItem compereItem;
        // The menu is inflated only in square mode; other modes return an empty menu.
        if (!TextUtils.isEmpty(squareId)) {
            getSupportMenuInflater().inflate(R.menu.cc_menu_contact_details, menu);
            SquareDTO squareDTO = new SquareDTO();
            squareDTO.setSquareId(squareId);
            squareDTO.setUserId(userId);

            // Membership is read from the local database each time the menu is built, so the item
            // label reflects the latest add or remove.
            hasAddToSquareList = SquareDBHelper.getInstance().contains(squareDTO);
            MenuItem addOrRemoveItem = menu.findItem(R.id.menu_add_del);
            compereItem = menu.findItem(R.id.menu_compere);
            compereItem.setVisible(false);

            GetCompereInfosReq compereInfosReq = new GetCompereInfosReq();
            compereInfosReq.setId(squareId);

            // excutor is created in initView, which runs during onCreate before the menu is built.
            excutor.addTask(new GetCompereTask(compereInfosReq, new ICallBack<List<ContactDTO>>() {

                @Override
                public void fail(List<ContactDTO> t) {
                    compereItem.setVisible(false);
                }

                @Override
                public void success(List<ContactDTO> t) {
                    // The compere item becomes visible only for a non-empty list, which is also
                    // the only case that stores compereDTOs.
                    if (t.size() > 0) {
                        compereDTOs = t;
                        compereItem.setVisible(true);
                    } else {
                        compereItem.setVisible(false);
                    }
                }
            }));

            if (hasAddToSquareList) {
                setMenuItemText(addOrRemoveItem, "从通讯录移除");
            } else {
                setMenuItemText(addOrRemoveItem, "添加到通讯录");
            }
            // The add/remove item is hidden for the app's default square.
            boolean isShowMenu = true;
            if (APP_ID != null && APP_ID.equals(squareId)) {
                isShowMenu = false;
            }
            menu.findItem(R.id.menu_add_del).setVisible(isShowMenu);
        }
        return true;
    }

    private void initData() {
        // Registered with PhotoSubmitManager in onActivityResult. It turns the chosen image path
        // into an outgoing entity and hands it to the view for sending.
        picCallBack = new PhotoSubmitManager.PicCallBack() {
            @Override
            public void callBack(String path, Bitmap bitmap) {
                ChatMsgEntity entity = getChatMsgEntityonType(path);
                sendMessCall.msgCall(entity);
            }
        };
        if (!TextUtils.isEmpty(squareId)) {
            ContactActivityManager.addToRemindAndDetail(ContactDetailActivity.this);
            SquareDTO squareDTO = new SquareDTO();
            squareDTO.setSquareId(squareId);

            squareMessageHandler = SquareMessageHandler.getInstance();
            // The join result arrives as result[0] = square id and result[1] = status, and results
            // for other squares are ignored. Status "1" cancels failJoin, shows the chat and loads
            // the first page after 300 ms. Any other status retries joinSquare while joinCount is
            // above zero, then shows the reload view. Example: three non-"1" results give 2→1 and
            // a retry, then 1→0 and a retry, then the reload view.
            squareMessageHandler.setJoinCallBack(new SquareMessageHandler.CallBack() {
                // Belongs to this anonymous callback instance, so each initData call starts with
                // two retries.
                private int joinCount = 2;

                @Override
                public void callBack(Object... result) {
                    if (squareId.equalsIgnoreCase((String)result[0])) {
                        mHandler.removeCallbacks(failJoin);
                        if ("1".equals(result[1])) {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    reloadView.setVisibility(View.GONE);
                                    detailView.setVisibility(View.VISIBLE);

                                }
                            });

                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    detailView.getFristPage();

                                }
                            }, 300);

                        } else {
                            if (joinCount > 0) {
                                joinCount--;
                                String userId = ContextDTO.getCurrentUserId();
                                joinSquare(userId, squareId);

                            } else {
                                detailView.getProgressDialog().dismiss();
                                detailView.setVisibility(View.GONE);
                                reloadView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
            String userId = ContextDTO.getCurrentUserId();
            if (!TextUtils.isEmpty(userId)) {
                // A square already recorded as joined skips the join request and only loads the
                // first page after 300 ms. With an empty user id, neither path runs.
                if (!setting.isJoinedSquare(userId, squareId)) {
                    joinSquare(userId, squareId);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            detailView.getFristPage();
                        }
                    }, 300);

                }

            }
            squareMessageHandler.addObserver(ContactDetailActivity.this);
        } else {
            // In non-square mode the screen observes MessageControler and sets the session to the
            // peer id. onDestroy resets the session to "" and removes the observer.
            MessageControler.getInstance().addObserver(ContactDetailActivity.this);
            MessageControler.getInstance().setSessionId(otherSideId);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening or returning to the screen clears notifications and the new-message flag. The
        // customer-service read flag is set only for a normal chat (status 0) whose scene equals
        // the stored customer-service scene.
        NotificationUtilAdviews.getInstance().cancelNotification();
        String csSceneType = setting.getUserSceneType(ContextDTO.getCurrentUserId());
        setting.setHasNewMessage(ContextDTO.getCurrentUserId(), false);
        if (!TextUtils.isEmpty(csSceneType) && csSceneType.equals(sceneType) && toUserStatus == 0) {
            setting.setCSIsRead(ContextDTO.getCurrentUserId(), true);
        }

    }

    /**
     * 初始化控件
     * @param intent
     */
    private void initView(Intent intent) {
        mContext = this;
        // Each activity gets its own executor; the menu tasks, join, quit, add/remove and
        // read-update tasks are all queued on it.
        excutor = new ConcurrenceExcutor(10);

        // In square mode no ContactDTO extra is read, so otherSideId and sceneType keep their
        // defaults.
        if (!TextUtils.isEmpty(squareId)) {
            contactDTO = new ContactDTO();
            contactDTO.setUserid(squareId);
            contactDTO.setName(squareName);
        } else {
            contactDTO = (ContactDTO)intent.getSerializableExtra("ContactDTO");
            sceneType = intent.getStringExtra("scene_type");
            if (contactDTO != null) {
                otherSideId = contactDTO.getUserid();
                String name = contactDTO.getName();
                // An empty contact name is replaced with the same fallback name that the
                // customer-service launcher uses.
                if (TextUtils.isEmpty(name)) {
                    name = "手机网友";
                }
                contactDTO.setName(name);
            }
        }
        String title = "";
        // Title rules: a square shows its name or a group label. A service chat (status 1) shows
        // the scene name, falling back to a business or generic service label. Any other chat
        // shows the contact name, and the system-message scene overrides it with a fixed label.
        if (!TextUtils.isEmpty(squareId)) {
            if (TextUtils.isEmpty(squareName)) {
                title = "群聊";
            } else {
                title = squareName;
            }
        } else {
            if (contactDTO != null) {
                if (toUserStatus == 1) {
                    title = contactDTO.getSceneName();
                    if (TextUtils.isEmpty(title)) {
                        if (isContactBusinessCS) {
                            title = "联系商家";
                        } else {
                            title = "客服";
                        }
                    }
                } else {
                    title = contactDTO.getName();
                    if (TextUtils.isEmpty(title)) {
                        title = "";
                    }
                    if ("system_msg".equals(contactDTO.getSceneType())) {
                        title = "系统消息";
                    }

                }
            }
        }
        mActionBar.setTitle(title);
        detailView = (ContactDetailView)findViewById(R.id.contactdetail);
        tv_mention = (TextView)findViewById(R.id.tv_mention);
        tv_mention.setOnClickListener(this);
        detailView.setVisibility(View.VISIBLE);
        detailView.setContactDto(contactDTO);
        // reloadView exists only in square mode, which is why failJoin, joinSquare and onLoad are
        // reached only there.
        if (!TextUtils.isEmpty(squareId)) {
            reloadView = findViewById(R.id.rl_reload);
            TextView tvHint = (TextView)findViewById(R.id.tv_hint);
            tvHint.setText("点击重新进入\n" + (squareName == null ? "" : squareName));

        } else {
            detailView.setSceneType(sceneType);
        }
        // Taken after setContactDto; picCallBack and onMessage both push entities through this
        // callback.
        sendMessCall = detailView.getSendMessCall();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (android.R.id.home == id) {
            onBackPressed();
        } else if (R.id.menu_add_del == id) {
            // The hasAddToSquareList flag set in onCreateOptionsMenu decides whether this sends a
            // remove request or an add request.
            if (hasAddToSquareList) {

                ReqSquareDTO reqSquareDTO = new ReqSquareDTO();
                reqSquareDTO.setAppId(APP_ID);
                // Special squares send APP_ID as cAppId; other squares send "".
                if (isSpecialApp) {
                    reqSquareDTO.setcAppId(APP_ID);
                } else {
                    reqSquareDTO.setcAppId("");
                }
                reqSquareDTO.setcId(squareId);
                reqSquareDTO.setuId(ContextDTO.getCurrentUserId());

                RemoveFromContactTask removeFromContactTask = new RemoveFromContactTask(reqSquareDTO,
                        new ICallBack<Integer>() {

                            @Override
                            public void success(Integer resultCode) {
                                // Result code 0 means the server accepted the request. The local
                                // table is updated, the RESULT_OK flag is set for onBackPressed
                                // and the label flips; any other code only shows a toast.
                                if (resultCode == 0) { // 移除成功
                                    opreateCollectionSquareFlag = true;
                                    SquareDBHelper.getInstance().del(userId, squareId);
                                    mToast.showToastShort("移除成功");
                                    hasAddToSquareList = false;
                                    setMenuItemText(item, "添加到通讯录");
                                } else {
                                    mToast.showToastShort("移除失败");
                                }

                            }

                            @Override
                            public void fail(Integer msg) {
                                mToast.showToastShort("failed");
                            }

                        });
                excutor.appendTask(removeFromContactTask);

            } else {

                // Adding needs a square name, so an empty name fails locally without sending a
                // request.
                if (TextUtils.isEmpty(squareName)) {
                    mToast.showToastShort("添加失败");
                } else {
                    ReqSquareDTO reqSquareDTO = new ReqSquareDTO();
                    reqSquareDTO.setAppId(APP_ID);
                    if (isSpecialApp) {
                        reqSquareDTO.setcAppId(APP_ID);
                    } else {
                        reqSquareDTO.setcAppId("");
                    }
                    reqSquareDTO.setcId(squareId);
                    reqSquareDTO.setcName(squareName);
                    reqSquareDTO.setuId(ContextDTO.getCurrentUserId());
                    AddToContactTask addToContactTask = new AddToContactTask(reqSquareDTO,
                            new ICallBack<Integer>() {

                                @Override
                                public void success(Integer resultCode) {
                                    if (resultCode == 0) { // 添加成功
                                        opreateCollectionSquareFlag = true;
                                        SquareDTO dto = new SquareDTO();
                                        dto.setSquareId(squareId);
                                        dto.setSquareName(squareName);
                                        dto.setSquareAppId(APP_ID);
                                        dto.setUserId(userId);
                                        SquareDBHelper.getInstance().add(dto);
                                        mToast.showToastShort("添加成功");
                                        hasAddToSquareList = true;
                                        setMenuItemText(item, "从通讯录移除");
                                    } else {
                                        mToast.showToastShort("添加失败");
                                    }

                                }

                                @Override
                                public void fail(Integer msg) {
                                    mToast.showToastShort("添加失败");
                                }
                            });
                    excutor.appendTask(addToContactTask);
                }

            }
        } else if (R.id.menu_remind == id) {
            Intent intent = new Intent(ContactDetailActivity.this, RemindSettingActivity.class);
            intent.putExtra("squareId", squareId);
            startActivity(intent);
        } else if (R.id.menu_compere == id) {
            Intent intent = new Intent(this, CompereListActivity.class);
            // The list is cast to Serializable to travel as an extra. It is set whenever this item
            // is visible, because the item is shown only after a non-empty result.
            intent.putExtra("compere_list", (Serializable)compereDTOs);
            intent.putExtra("is_from_menu_compere", true);
            startActivity(intent);
        }
        return true;
    }

    private void setMenuItemText(MenuItem item, String text) {
        item.setTitle(text);
    }

    @Override
    public void onBackPressed() {
        // The view's back handler, when it has one, runs first. A square the user does not receive
        // messages from is then left through QuitSquareTask.
        IOnBackPressed iOnBackPressed = detailView.getOnBackPressed();
        if (iOnBackPressed != null) {
            iOnBackPressed.onBackPressed();
        }
        if (!TextUtils.isEmpty(squareId)) {
            if (!setting.isReceiveSquareMsg(userId, squareId)) {
                excutor.appendTask(new QuitSquareTask(userId, squareId, null));
            }
        }

        // The system-message screen returns to the home-page class named in settings, loaded by
        // reflection. Any exception, such as an unknown class name, is printed and ignored.
        if (fromType == 1) {
            try {
                String className = setting.getMsgHomePaper();
                @SuppressWarnings("rawtypes")
                Class homePage = Class.forName(className);
                Intent i = new Intent(mContext, homePage);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The result is set before finish so a caller from startActivityForResult sees RESULT_OK
        // after an add or remove.
        if (opreateCollectionSquareFlag) {
            setResult(Activity.RESULT_OK);
        }
        finish();
        ContactActivityManager.finishRemindAndDetail();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup matches the mode chosen in initData: session and MessageControler observer for
        // single chats, square observer and join callback for squares.
        if (TextUtils.isEmpty(squareId)) {
            MessageControler.getInstance().setSessionId("");
            MessageControler.getInstance().removeObserver(ContactDetailActivity.this);
            if (entities != null) {
                entities.clear();
                entities = null;
            }
        } else {
            squareMessageHandler.removeObserver(ContactDetailActivity.this);
            squareMessageHandler.setJoinCallBack(null);
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops playback. An active recording is ended by passing code 3 to the
        // face view's audio handler.
        AudioTool.getInstance().stopPlayRecord();
        if (AudioTool.getInstance().isRecording()) {// 停止录音
            detailView.getFaceRelativeView().CallinputAudioType(3);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The compere name becomes "@name " with the span covering "@name". Example: name "Li"
        // gives "@Li " with the span over indices 0 to 3, the trailing space left outside.
        if (requestCode == RESULT_LOAD_COMPERE && resultCode == RESULT_OK && data != null) {
            ContactDTO compereDto = (ContactDTO)data.getSerializableExtra("compere");
            SpannableString spannableString = new SpannableString("@" + compereDto.getName() + " ");
            CompereColorSpan span = new CompereColorSpan(mContext.getResources().getColor(
                    R.color.cc_blue), "@" + compereDto.getName());
            span.setCompereDto(compereDto);
            spannableString.setSpan(span, 0, compereDto.getName().length() + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            EditText relativeMessage = detailView.getFaceRelativeView().getEditText();
            // The character just before the cursor is deleted and the span is inserted at that
            // position, so the span takes its place. When that position is outside the text, the
            // span is appended instead.
            int index = relativeMessage.getSelectionStart();
            relativeMessage.getText().delete(index - 1, index);
            Editable editable = relativeMessage.getEditableText();
            if (index < 0 || index - 1 >= relativeMessage.length()) {
                editable.append(spannableString);
            } else {
                editable.insert(index - 1, spannableString);
            }
        } else {
            // Every other result is treated as a photo pick or camera result. picCallBack is
            // registered together with the temp image before the result is forwarded.
            PhotoSubmitManager.getInstance(mContext).setPicCallBack(picCallBack,
                    FaceRelativeView.tempImage);
            PhotoSubmitManager.getInstance(mContext).resultWithCode(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onMessage(List<MessageBody> lists) {
        if (lists != null) {
            // The first body's scene and source decide for the whole batch; a source different
            // from toUserStatus rejects it with false.
            setting.setHasNewMessage(ContextDTO.getCurrentUserId(), false);
            final String msgSceneType = lists.get(0).getSceneType();
            if (lists.get(0).getSource() != toUserStatus) {
                return false;
            }
            // A batch matches when its scene equals this screen's scene, or when it has no scene
            // and this screen uses the fixed default scene id.
            if ((!TextUtils.isEmpty(sceneType) && sceneType.equals(msgSceneType))
                    || (TextUtils.isEmpty(msgSceneType) && ("1920af7d-2aae-416c-a5e7-bcd108f91455")
                            .equals(sceneType))) {
                // A batch keeps only bodies from the peer within the same app, where an empty user
                // app id counts as APP_ID, and delivers them as one list. A single body is also
                // accepted when it is a system message and this screen is the system feed.
                if (lists.size() > 1) {
                    entities = new ArrayList<>();
                    for (MessageBody body : lists) {
                        String userAppid = body.getUserAppid();
                        if (TextUtils.isEmpty(userAppid)) {
                            userAppid = APP_ID;
                        }
                        if (userAppid.equals(contactDTO.getUserAppId())
                                && body.getFromid().trim().equals(otherSideId)) {
                            entities.add(messageBodyToChatMsgEntity(body));
                        }
                    }
                    sendMessCall.msgCall(entities);
                } else {
                    for (MessageBody body : lists) {
                        String userAppid = body.getUserAppid();
                        if (TextUtils.isEmpty(userAppid)) {
                            userAppid = APP_ID;
                        }
                        if ((userAppid.equals(contactDTO.getUserAppId()) && body.getFromid().trim()
                                .equals(otherSideId))
                                || ("system_msg".equals(body.getSceneType()) && "system_msg"
                                        .equals(otherSideId))) {
                            sendMessCall.msgCall(messageBodyToChatMsgEntity(body));
                            String csSceneType = setting.getUserSceneType(ContextDTO
                                    .getCurrentUserId());
                            // A delivered customer-service message from source 0 marks customer
                            // service as read, and the scene is marked read in a background task.
                            if (!TextUtils.isEmpty(csSceneType)
                                    && csSceneType.equals(body.getSceneType())
                                    && body.getSource() == 0) {
                                setting.setCSIsRead(ContextDTO.getCurrentUserId(), true);
                            }
                            excutor.appendTask(new BaseTask() {

                                @Override
                                public void doTask() throws JHException {
                                    SceneDBHelper.getInstance().updateRead(msgSceneType, true);
                                }
                            });

                        }
                    }

                }
                // A matched scene returns false whether or not any body passed the sender filter.
                return false;
            } else {
                // Square bodies are delivered in order until the first body from another square,
                // which returns false. Example: bodies for A, B, A on square A deliver only the
                // first. A batch that matches nothing in non-square mode returns true.
                if (!TextUtils.isEmpty(squareId)) {
                    for (MessageBody body : lists) {
                        if (squareId.equalsIgnoreCase(body.getSquareId())) {
                            sendMessCall.msgCall(messageBodyToChatMsgEntity(body));
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds an outgoing image message: type 3 with comMeg 2, own and read, a fresh upload GUID,
     * and the path as both message and local path. Only special squares get squareAppId.
     */
    private ChatMsgEntity getChatMsgEntityonType(String path) {
        ChatMsgEntity entity = new ChatMsgEntity();
        entity.setContactDTO(contactDTO);
        entity.setComMeg(2);
        entity.setOurSelf(true);
        entity.setRead(true);
        entity.setUploadGuid(GUID.getGUID());
        entity.setType(3);
        entity.setMessage(path);
        entity.setLocalPath(path);
        if (isSpecialApp) {
            entity.setSquareAppId(squareId);
        }
        entity.setSquareId(squareId);
        return entity;
    }

    /**
     * 信息转换
     */
    private ChatMsgEntity messageBodyToChatMsgEntity(MessageBody body) {
        ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
        long dateTime = body.getDate();
        Date date = new Date();
        if (dateTime > 0) {
            date = new Date(dateTime);
        }
        chatMsgEntity.setDate(date);
        chatMsgEntity.setMessage(body.getMessage());
        chatMsgEntity.setType(body.getType());
        chatMsgEntity.setOurSelf(false);
        chatMsgEntity.setMsgid(body.getMsgId());
        chatMsgEntity.setComMeg(1);
        chatMsgEntity.setUserid(ContextDTO.getUserId());
        // 是否读取
        boolean isRead = body.getType() != 2;
        chatMsgEntity.setRead(isRead);
        chatMsgEntity.setUrl(body.getUrl());
        chatMsgEntity.setImg(body.getImageUrl());
        // If clone throws, the entity keeps an empty ContactDTO.
        ContactDTO dto = new ContactDTO();
        try {
            dto = contactDTO.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(squareId)) {
            // System messages from real users, not from the "system_msg" sender, take the sender's
            // name and id; other single-chat messages keep the screen's contact.
            if ("system_msg".equals(body.getSceneType())
                    && !"system_msg".equals(body.getFromid().trim())) {
                dto.setName(body.getUserName());
                dto.setUserid(body.getFromid());
            }

            chatMsgEntity.setContactDTO(dto);
        } else {
            // In square mode each message gets its own contact built from the sender's name, icon
            // and id.
            ContactDTO contact = new ContactDTO();
            contact.setName(body.getUserName());
            contact.setUrl(body.getIconPath());
            contact.setUserid(body.getFromid());
            chatMsgEntity.setContactDTO(contact);

        }
        chatMsgEntity.setSoundTime(body.getSoundtime());// 设置声音时长
        chatMsgEntity.setUserStatus(body.getSource());
        chatMsgEntity.setContent(body.getContent());
        return chatMsgEntity;
    }

    /**
     * Posted 10 seconds ahead by joinSquare. It is removed by the join callback or by the task's
     * fail path; if neither arrives in time, it swaps the chat for the reload view.
     */
    private Runnable failJoin = new Runnable() {

        @Override
        public void run() {
            detailView.getProgressDialog().dismiss();
            detailView.setVisibility(View.GONE);
            reloadView.setVisibility(View.VISIBLE);

        }
    };
    /**
     * Set by a successful add or remove, and read by onBackPressed to return RESULT_OK.
     */
    private boolean opreateCollectionSquareFlag = false;
    private TextView cancelBt;
    private TextView confirmBt;
    /**
     * Its tag is cast to the MessageBody that onClick scrolls to.
     */
    private TextView tv_mention;// 有人@的文本

    /**
     * Reload action: without a network it only toasts. With no current user id, it first calls
     * ContextDTO.getWebClient in a background task and joins from that task's success callback.
     */
    public void onLoad(View v) {
        if (!NetUtils.isNetworkConnected(mContext)) {
            mToast.showToastShort("请检查网络");
            return;
        } else {
            detailView.getProgressDialog().show();
            detailView.setVisibility(View.VISIBLE);
            reloadView.setVisibility(View.GONE);
            String userId = ContextDTO.getCurrentUserId();
            if (TextUtils.isEmpty(userId)) {
                excutor.appendTask(new BaseTask() {

                    @Override
                    public void doTask() throws JHException {
                        try {
                            ContextDTO.getWebClient();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void success() {
                        super.success();
                        String userId = ContextDTO.getCurrentUserId();
                        joinSquare(userId, squareId);

                    }
                });
            } else {

                joinSquare(userId, squareId);
            }
        }
    }

    private void joinSquare(String userId, final String squareId) {
        // Missing user or square ids go straight to the reload view without any request.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(squareId)) {
            detailView.getProgressDialog().dismiss();
            detailView.setVisibility(View.GONE);
            reloadView.setVisibility(View.VISIBLE);
            return;
        }
        if (NetUtils.isNetworkConnected(mContext)) {
            // The 10-second failJoin timeout starts before the task is queued. The empty success
            // body leaves showing the chat to the join callback from initData, or to failJoin if
            // no result arrives in time.
            mHandler.postDelayed(failJoin, 10 * 1000);
            detailView.setVisibility(View.VISIBLE);
            reloadView.setVisibility(View.GONE);
            excutor.appendTask(new JoinSquareTask(userId, squareId, new ICallBack() {

                @Override
                public void fail(Object t) {
                    // Failure cancels the timeout and posts the reload view through mHandler.
                    mHandler.removeCallbacks(failJoin);
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            detailView.getProgressDialog().dismiss();
                            detailView.setVisibility(View.GONE);
                            reloadView.setVisibility(View.VISIBLE);

                        }
                    });

                }

                @Override
                public void success(Object t) {

                }
            }));
        } else {
            mToast.showToastShort("请检查网络");
            detailView.getProgressDialog().dismiss();
            detailView.setVisibility(View.GONE);
            reloadView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == cancelBt) {
            exitDialog.dismiss();
        } else if (v == confirmBt) {
            exitDialog.dismiss();
            finish();
        } else if (v == tv_mention) {
            tv_mention.setVisibility(View.INVISIBLE);
            MessageBody tag = (MessageBody)tv_mention.getTag();
            int indexOf = detailView.mAdapter.getList().indexOf(messageBodyToChatMsgEntity(tag));
            if (indexOf != -1) {
                detailView.setSelection(indexOf);
            }
        }
    }

}
