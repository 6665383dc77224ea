/*
 * Builds a contact screen as a RelativeLayout: an inflated layout holds a pull-to-refresh ListView
 * with a group-chat header row, a customer-service header row when the current user has no stored
 * scene type, and paged contacts shown through VisitorAdapter. Construction first fills the list
 * and headers from the local database caches, then starts network loads for squares, scenes and
 * contacts; each result updates its header or the adapter and is written back to its database
 * helper. The three loads share finished flags, and once all three are set the HomeSetMenu
 * callback runs and the flags are cleared. loadingData starts a fresh round, and pulling the
 * footer fetches the next contact page.
 */
package com.jh.market.contact.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.org.AppIdOwnerIdTypeDTO;
import com.jh.common.org.GetOrgAndCreator;
import com.jh.common.org.GetOrgAndCreatorCallBack;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.CustomerServiceListActivity;
import com.jh.contact.CustomerServiceSceneActivity;
import com.jh.contact.SquareListActivity;
import com.jh.contact.ccp.util.PinYinUtils;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.SceneDTO;
import com.jh.contact.domain.SquareDTO;
import com.jh.contact.model.db.ContactDBHelper;
import com.jh.contact.model.db.SceneDBHelper;
import com.jh.contact.model.db.SquareDBHelper;
import com.jh.contact.task.GetAllSqareTask;
import com.jh.contact.task.GetAppUserTask;
import com.jh.contact.task.GetSceneTask;
import com.jh.contact.task.ICallBack;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.NetUtils;
import com.jh.contact.view.HeaderView;
import com.jh.contact.view.SideBarView;
import com.jh.market.R;
import com.jh.market.contact.adapter.VisitorAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class VisitorContactView extends RelativeLayout {
	/**
	 * Page number for the next contact request: reset to 1 before a fresh load and incremented
	 * only when a page returns at least one contact, so an empty page is requested again on the
	 * next footer pull.
	 */
	private int currentIdx;
	/**
	 * Each of these three flags is set when its load ends, whether it succeeded or failed;
	 * setRefreshBtnVisible acts only when all three are true.
	 */
	private boolean getNearUserFinished;
	private boolean getSceneFinished;
	private boolean getSquareFinished;

	/**
	 * Set by loadingData; a no-network check clears it and runs the menu callback once, because
	 * the aborted load will never set its finished flag.
	 */
	private boolean loading;
	private ConcurrenceExcutor excutor;
	private PullToRefreshView mRefreshView;
	private ProgressBar mProgressBar;
	/**
	 * An empty per-user scene type from this setting decides whether the customer-service header
	 * is built and scenes are loaded.
	 */
	private AdvertiseSetting setting = AdvertiseSetting.getInstance();
	private Handler mHandler = new Handler();
	public SideBarView mSideBar;
	private TextView mDialog;

	private TextView mFrameTextView;

	private LinearLayout mFrameLayout;
	private Context mContext;
	private ListView mSortListView;

	private VisitorAdapter mAdapter;
	private View mView;
	private View mSquareView = null;
	private View mServeView = null;
	private TextView tvSquareName;
	private TextView tvSceneName;

	/**
	 * The square and scene label, target class and scene are reassigned by setSquareView and
	 * setServiceView; the click listeners read them at click time, not when the listener is
	 * attached.
	 */
	private String squareName = "群聊";
	private Class<?> squareClazz = ContactDetailActivity.class;
	private SceneDTO scene = null;// 运营场景类型
	private Class<?> sceneClazz = CustomerServiceListActivity.class; 
	private String sceneName = "客服";
	
	/**
	 * Assigned by the host after construction, so the setMenuVisible call made inside initView
	 * finds it null and does nothing.
	 */
	private HomeSetMenu homeMenu;

	public VisitorContactView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public VisitorContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public VisitorContactView(Context context) {
		this(context, null);
	}

	private void initView(Context context) {
		this.mContext = context;
		// Contact page tasks run on this executor; scene tasks use the shared ConcurrenceExcutor
		// instance and square tasks go through the hosting BaseActivity.
		excutor = new ConcurrenceExcutor(10);
		mView = View.inflate(mContext, R.layout.cc_view_visitor_layout, null);
		mSortListView = (ListView) mView.findViewById(R.id.list_view);
		mRefreshView = (PullToRefreshView) mView
				.findViewById(R.id.pull_refresh_view);
		mRefreshView.setNoRefresh(true);
		// The list stays hidden behind the progress bar until showSomeView runs after cached or
		// network contacts arrive.
		mSortListView.setVisibility(View.INVISIBLE);
		mSideBar = (SideBarView) mView.findViewById(R.id.sidebar);
		mSideBar.addTopIcon();

		mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
		mProgressBar.setVisibility(View.VISIBLE);
		// Both headers are added before initData attaches the adapter, an order ListView required
		// before API 19.
		addSquareHeadView();
		addServeHeadView();
		mRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Requests the page held in currentIdx, which the success callback advances after
				// a non-empty page.
				getAppUser(currentIdx);
			}
		});
		initData();
		this.addView(mView);
		setMenuVisible();
	}
	
	private void setMenuVisible(){
		if(homeMenu!=null){
			homeMenu.setMenuVisible();
		}
	}

	public HomeSetMenu getHomeMenu() {
		return homeMenu;
	}
	public void setHomeMenu(HomeSetMenu homeMenu) {
		this.homeMenu = homeMenu;
	}
	
	/**
	 * The square header is always the first header, so the header count is 1 without the service
	 * header and 2 with it; setServiceView and the item click listener depend on that count.
	 */
	private void addSquareHeadView() {
		mSquareView = LayoutInflater.from(mContext).inflate(
				R.layout.cc_view_header_contacts, null);
		HeaderView hvHeader = (HeaderView) mSquareView
				.findViewById(R.id.header_view);
		tvSquareName = (TextView) mSquareView.findViewById(R.id.tv_user_name);
		hvHeader.setImageResId(R.drawable.cc_ic_chat_square);
		mSquareView.findViewById(R.id.line).setVisibility(View.GONE);
		hvHeader.setBackgroundColor(mContext.getResources().getColor(
				R.color.transparent));
		tvSquareName.setText("群聊");
		mSquareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						SquareListActivity.class);
				mContext.startActivity(intent);
			}
		});
		mSortListView.addHeaderView(mSquareView);
	}
	
	/**
	 * The service header is built only for a logged-in user with no scene type; otherwise
	 * mServeView stays null and the list has one header.
	 */
	private void addServeHeadView() {
		String userId = ContextDTO.getCurrentUserId();
		if (!TextUtils.isEmpty(userId)) {
			String userSceneType = setting.getUserSceneType(userId);
			if (TextUtils.isEmpty(userSceneType)) {
				mServeView = LayoutInflater.from(mContext).inflate(
						R.layout.cc_view_header_contacts, null);
				HeaderView hvHeader = (HeaderView) mServeView
						.findViewById(R.id.header_view);
				tvSceneName = (TextView) mServeView
						.findViewById(R.id.tv_user_name);
				mServeView.findViewById(R.id.line)
						.setVisibility(View.GONE);
				hvHeader.setImageResId(R.drawable.cc_ic_npc_list);
				hvHeader.setBackgroundColor(mContext.getResources().getColor(
						R.color.transparent));
				tvSceneName.setText("客服");
				mServeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								CustomerServiceListActivity.class);
						mContext.startActivity(intent);
					}
				});
				mSortListView.addHeaderView(mServeView);
			}
		}
	}
	
	// 初始化数据
	private void initData() {
		hideSomeView();

		mAdapter = new VisitorAdapter(mContext,
				"1920af7d-2aae-416c-a5e7-bcd108f91455");
		mSortListView.setAdapter(mAdapter);
		mSortListView.setOnItemClickListener(new onItemClickListen());
		// Shows cached squares and then starts the network square load.
		getSquareListFromCache();
		String userId = ContextDTO.getCurrentUserId();
		if (!TextUtils.isEmpty(userId)) {
			String userSceneType = setting.getUserSceneType(userId);
			if (TextUtils.isEmpty(userSceneType)) {
				getSceneListFromCache();
			}
		}
		loadUserInfoData();
	}

	/**
	 * Starts a fresh round of all three loads; when the user has a scene type the scene load is
	 * skipped and its flag is set at once so the three-flag check can still complete. With no
	 * current user nothing starts and loading stays true.
	 */
	public void loadingData() {
		this.loading = true;
		String userId = ContextDTO.getCurrentUserId();
		if (!TextUtils.isEmpty(userId)) {
			String userSceneType = setting.getUserSceneType(userId);
			if (TextUtils.isEmpty(userSceneType)) {
				getSceneListFromNetWork();
			} else {
				this.getSceneFinished = true;
			}
			getSquareListFromNetWork();
			currentIdx = 1;
			getAppUser(currentIdx);
		}

	}

	// 分页获取联系人
	private void getAppUser(int pageIdx) {
		// Queues one page request built from the app id, the current user id and pageIdx.
		GetAppUserTask.GetAppUserDTO reqDTO = new GetAppUserTask.GetAppUserDTO();
		reqDTO.setAppId(AppSystem.getInstance().getAppId());
		reqDTO.setUserId(ContextDTO.getCurrentUserId());
		reqDTO.setPageIndex(pageIdx);
		ICallBack<List<ContactDTO>> callBack = new ICallBack<List<ContactDTO>>() {
			@Override
			public void success(List<ContactDTO> contacts) {
				mRefreshView.onFooterRefreshComplete();
				getNearUserFinished = true;
				setRefreshBtnVisible();
				if (contacts == null) {
					contacts = new ArrayList<ContactDTO>();
				}
				showSomeView();
				// Mode 1 replaces the list and the contact cache, mode 2 appends. currentIdx is
				// read when the callback runs: it is 1 for the first page, then 2 after a
				// non-empty first page, so the next footer pull appends.
				int typeMode = 2;
						
				if (currentIdx == 1) {
					typeMode = 1;
				}
				// A copy is passed because removeRepeatAndSelf removes entries in place; the size
				// check below therefore still counts the unfiltered page, including the user's own
				// entry.
				refreshContactList(new ArrayList<ContactDTO>(contacts),typeMode);
				if (contacts.size() == 0) {
					if (currentIdx == 1) {
						Toast.makeText(mContext, "暂无常用联系人",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, "没有更多数据",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					currentIdx++;
				}
			}

			@Override
			public void fail(List<ContactDTO> t) {
				mRefreshView.onFooterRefreshComplete();
				getNearUserFinished = true;
				setRefreshBtnVisible();
				// A null list makes refreshContactList do nothing, so the rows already shown stay.
				refreshContactList(null,2);
			}
		};
		excutor.appendTask(new GetAppUserTask(reqDTO, callBack));
	}

	// 网络获取场景列表
	private void getSceneListFromNetWork() {
		// Without a network the load returns early and leaves getSceneFinished unset, which is why
		// the loading flag path runs the menu callback directly.
		if (!NetUtils.isNetworkConnected(mContext)) {
			if(loading){
				loading = false;
				setMenuVisible();
			}
			BaseToastV
					.getInstance(mContext)
					.showToastShort(
							mContext.getResources().getString(
									R.string.str_no_network));
			return;
		}
		GetOrgAndCreatorCallBack getOrgAndCreatorCallBack = new GetOrgAndCreatorCallBack() {
			@Override
			public void success(AppIdOwnerIdTypeDTO type, String ownerId,
					boolean islocal) {
				// The scene owner is the DTO's owner id when the owner type is 0 and the
				// callback's ownerId otherwise, with null turned into an empty string.
				String appMaster = "";
				if (type.getOwnerType() == 0) {
					appMaster = type.getOwnerId();
				} else {
					appMaster = ownerId;
				}
				if (appMaster == null) {
					appMaster = "";
				}
				ConcurrenceExcutor
						.getInstance()
						.appendTask(
								new GetSceneTask(AppSystem.getInstance()
										.getAppId(), appMaster,
										new ICallBack<List<SceneDTO>>() {

											@Override
											public void success(
													List<SceneDTO> t) {
												// Scenes are stored through SceneDBHelper before the
												// header is updated from the same list.
												SceneDBHelper.getInstance()
														.insertAllAndClearDB(t);
												getSceneFinished = true;
												setRefreshBtnVisible();
												setServiceView(t);

											}

											@Override
											public void fail(List<SceneDTO> t) {
												getSceneFinished = true;
												setRefreshBtnVisible();
											}
										}));
			}

			// When the org lookup fails, the scene load counts as finished, as when the scene task
			// fails.
			@Override
			public void fail() {
				getSceneFinished = true;
				setRefreshBtnVisible();
			}
		};
		GetOrgAndCreator getOrgAndCreator = new GetOrgAndCreator(getOrgAndCreatorCallBack);
		getOrgAndCreator.start();
	}

	/**
	 * 为列表数据设置排序首字母
	 * 
	 * @param list
	 */
	private void setListDataSortLetters(List<ContactDTO> list) {
		// Null entries are skipped; every other contact gets its sort letter through
		// setSingleSortLetters.
		for (int i = 0; i < list.size(); i++) {
			ContactDTO userInfo = list.get(i);
			if (userInfo != null) {
				setSingleSortLetters(userInfo);
			}
		}
	}

	/**
	 * Takes the first letter of the name's pinyin in upper case: a pinyin of "zhang" gives "Z",
	 * one starting with "1" gives "#". A blank name or empty pinyin leaves the sort letter
	 * unchanged.
	 */
	public void setSingleSortLetters(ContactDTO userInfo) {
		if (!TextUtils.isEmpty(userInfo.getName().trim())) {
			String name = userInfo.getName();
			String pingYin = PinYinUtils.getPingYin(name);
			if (!TextUtils.isEmpty(pingYin)) {
				String sortString = pingYin.substring(0, 1)
						.toUpperCase(Locale.CHINA);
				if (sortString.matches("[A-Z]")) {
					userInfo.setSortLetters(sortString);
				} else {
					userInfo.setSortLetters("#");
				}
			}
		}
	}

	class onItemClickListen implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// ListView positions count header rows, so they are subtracted: with two headers,
			// position 2 maps to adapter item 0.
			int topIndex = mSortListView.getHeaderViewsCount();
			int itemIdx = position - topIndex;
			ContactDTO contactDTO = mAdapter.getItem(itemIdx);
			if (contactDTO != null) {
				Intent intent = new Intent(mContext, ContactDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("ContactDTO", contactDTO);
				intent.putExtra("scene_type", contactDTO.getSceneType());
				mContext.startActivity(intent);
			}

		}
	}

	/**
	 * Cached scenes set up the service header first, then the network load replaces them.
	 */
	private void getSceneListFromCache() {
		List<SceneDTO> localSceneDTOs = SceneDBHelper.getInstance()
				.getAllScenes(AppSystem.getInstance().getAppId());
		setServiceView(localSceneDTOs);
		getSceneListFromNetWork();
	}

	/**
	 * Bound to the looper of the thread that constructs the view; setServiceView and setSquareView
	 * post their header changes through it.
	 */
	private Handler handler = new Handler() {
	};

	/**
	 * One scene makes the header open a service chat for that scene, labelled with its name or the
	 * default; several scenes send it to CustomerServiceSceneActivity with the default label. A
	 * null or empty list removes the service header when two headers exist, and a non-empty list
	 * rebuilds it when only the square header is left.
	 */
	private void setServiceView(List<SceneDTO> data) {
		if (data != null && data.size() > 0) {
			if (mSortListView.getHeaderViewsCount() == 1) {
				addServeHeadView();
				mAdapter.notifyDataSetChanged();
			}

			if (data.size() == 1) {
				scene = data.get(0);
				sceneName = scene.getSceneName();
				sceneName = sceneName == null ? "客服" : sceneName;
				sceneClazz = ContactDetailActivity.class;
			} else {
				sceneClazz = CustomerServiceSceneActivity.class;
				sceneName = "客服";
				scene = null;
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					tvSceneName.setText(sceneName);
					mServeView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (sceneClazz.getSimpleName().equals(
									"CustomerServiceSceneActivity")) {
								Intent intent = new Intent();
								if (scene != null) {
									String sceneType = scene.getSceneType();
									intent.putExtra("scene_type", sceneType);
									intent.putExtra("scene_name",
											scene.getSceneName());
								}
								intent.setClass(mContext, sceneClazz); // 这里的clazz即为需要跳转的Activity
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// 清除该Activity之前的Activity
								mContext.startActivity(intent);
							} else {
								// Reached only in the single-scene case, where scene was set from
								// the list.
								ContactDetailActivity.startServiceActivity(
										(Activity) mContext, AppSystem
												.getInstance().getAppId(),
										scene.getSceneType());
							}

						}
					});

				}
			});

		} else {
			if (mSortListView.getHeaderViewsCount() == 2) {
				mSortListView.removeHeaderView(mServeView);
				mServeView = null;
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Reads the current user's cached squares, shows them, then refreshes from the network;
	 * nothing happens without a current user.
	 */
	public void getSquareListFromCache() {
		String userId = ContextDTO.getCurrentUserId();
		if (!TextUtils.isEmpty(userId)) {
			List<SquareDTO> localSquareDTOs = SquareDBHelper.getInstance()
					.getAllSquare(userId);
			setSquareView(localSquareDTOs);
			getSquareListFromNetWork();
		}
	}

	private void getSquareListFromNetWork() {
		if (!NetUtils.isNetworkConnected(mContext)) {
			if(loading){
				loading = false;
				setMenuVisible();
			}
			BaseToastV
					.getInstance(mContext)
					.showToastShort(
							mContext.getResources().getString(
									R.string.str_no_network));
			return;
		}
		final String userId = ContextDTO.getCurrentUserId();
		// The view's context must be a BaseActivity, since the square task is run through it.
		if (!TextUtils.isEmpty(userId)) {
			((BaseActivity) mContext).excuteTask(new GetAllSqareTask(
					AppSystem.getInstance().getAppId(), userId,
					new ICallBack<List<SquareDTO>>() {

						@Override
						public void success(List<SquareDTO> t) {
							getSquareFinished = true;
							setRefreshBtnVisible();
							// Returned squares are tagged with the user id before being stored; an
							// empty or null result deletes that user's cached squares so the cache
							// follows the server.
							if (t != null && t.size() > 0) {
								for (SquareDTO dto : t) {
									dto.setUserId(userId);
								}
								SquareDBHelper.getInstance().addAllSquare(t);
							} else {
								SquareDBHelper.getInstance().delAll(userId);
							}
							setSquareView(t);
						}

						@Override
						public void fail(List<SquareDTO> t) {
							getSquareFinished = true;
							setRefreshBtnVisible();
						}
					}));
		}

	}

	// 设置群聊标题 && 设置事件
	private void setSquareView(List<SquareDTO> data) {
		// With squares present the header opens SquareListActivity under the group label;
		// otherwise it opens ContactDetailActivity.startActivity with the default label.
		if (data != null && data.size() > 0) {
			squareName = "群组";
			squareClazz = SquareListActivity.class;
		} else {
			squareClazz = ContactDetailActivity.class;
			squareName = "群聊";
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				tvSquareName.setText(squareName);
				mSquareView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (squareClazz == ContactDetailActivity.class) {
							ContactDetailActivity.startActivity(mContext,
									AppSystem.getInstance().getAppId(),
									squareName, true);
						} else {
							Intent intent = new Intent();
							intent.setClass(mContext, squareClazz); // 这里的clazz即为需要跳转的Activity
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// 清除该Activity之前的Activity
							mContext.startActivity(intent);
						}

					}
				});
			}
		});
	}
	
	/**
	 * Cached contacts for the current user are shown at once with sort letters, then page 1 is
	 * requested from the network.
	 */
	private void loadUserInfoData() {
		List<ContactDTO> cons = ContactDBHelper.getInstance().getListInfo(
				ContextDTO.getCurrentUserId(),
				"1920af7d-2aae-416c-a5e7-bcd108f91455", 0, 1000);
		if (cons != null && cons.size() > 0) {
			showSomeView();
			setEmptyView();
			setListDataSortLetters(cons);
		}
		mAdapter.notifyAddData(cons);
		currentIdx = 1;
		getAppUser(currentIdx);
	}
	
	/**
	 * In append mode, contacts equal to ones already in the adapter are dropped first; then every
	 * entry with the current user's id is collected and removed after the loop, which avoids
	 * changing the list while iterating it. A page of [A, self, B] where A is already shown
	 * becomes [B].
	 */
	private List<ContactDTO> removeRepeatAndSelf(List<ContactDTO> contacts,int typeMode){
		if(typeMode==2){
			contacts.removeAll(mAdapter.getList());
		}
		Iterator<ContactDTO> iterator = contacts.iterator();
		String currentUserId = ContextDTO.getCurrentUserId();
		List<ContactDTO> temp = new ArrayList<ContactDTO>();
		while (iterator.hasNext()) {
			ContactDTO next = iterator.next();
			if (currentUserId != null
					&& currentUserId.equals(next.getUserid())) {
				temp.add(next);
			}
		}
		if (temp.size() > 0) {
			contacts.removeAll(temp);
		}
		return contacts;
	}
	/**
	 * Runs the menu callback once per round and clears all three flags, so the next round waits
	 * for all three loads again; squares and contacts succeeding with scenes failing still
	 * triggers it.
	 */
	private void setRefreshBtnVisible() {
		if (getSceneFinished && getSquareFinished && getNearUserFinished) {
			setMenuVisible();
			getSquareFinished = false;
			getSceneFinished = false;
			getNearUserFinished = false;
		}
	}
	
	/**
	 * On the first page the cache is cleared and refilled with the whole returned list, before
	 * self and duplicates are filtered out of what reaches the adapter.
	 */
	private void refreshContactList(List<ContactDTO> t,int typeMode) {
		if (t != null) {
			if (typeMode == 1) {
				ContactDBHelper.getInstance().clearDB(
						ContextDTO.getCurrentUserId(),
						"1920af7d-2aae-416c-a5e7-bcd108f91455");
				ContactDBHelper.getInstance().insertAll(
						ContextDTO.getCurrentUserId(), t);
			}
			t = removeRepeatAndSelf(t,typeMode);
			mAdapter.notifyAddData(t, typeMode);
		}
	}
	
	/**
	 * Shows the progress bar and hides the list; showSomeView below reverses this.
	 */
	private void hideSomeView() {
		mProgressBar.setVisibility(View.VISIBLE);
		mSortListView.setVisibility(View.INVISIBLE);
	}

	private void showSomeView() {
		mProgressBar.setVisibility(View.GONE);
		mSortListView.setVisibility(View.VISIBLE);
	}
	
	private void setEmptyView() {

	}
	
	/**
	 * Implemented by the host to be told when all three loads of a round have finished or a load
	 * was stopped for lack of network.
	 */
	public interface HomeSetMenu{
		public void setMenuVisible();
	}
}
