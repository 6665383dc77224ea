/*
 * Uploads locally collected behaviour records (locations, login sessions, operations and app info)
 * to the server as a started Android service. startCollectService puts an UploadInfoType under
 * "infoType"; onStart reads it, loads the matching lists from DBCollectOperation and, for each
 * non-empty list, hands an upload to ConcurrenceExcutor as a BaseTask. Each task wraps the list,
 * turns it into JSON, gzips the UTF-8 bytes, Base64-encodes the result and posts it inside a
 * request object to an endpoint from Constants. On success the uploaded records are deleted
 * through DBCollectOperation; on failure only the message is logged, so the records stay stored.
 */
package com.jh.common.collect;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.common.constans.Constants;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.Base64Util;
import com.jh.util.GsonUtil;
import com.jh.util.GzipUtil;
import com.jh.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 数据收集的service
 */
public class CollectService extends Service {

	/**
	 * Obtained lazily on the first onStart and reused for later starts.
	 */
	private DBCollectOperation ops;
	/**
	 * Type of the most recent start request, overwritten on each onStart.
	 */
	private DBCollectOperation.UploadInfoType infoType;
	private Context mContext;
	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; the service is driven only through startService intents.
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Kept for the task callbacks, which run later and need a Context for DBCollectOperation.
		mContext = this;
	}
	

	/**
	 * 根据传入的类型上传对应的收集数据
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(intent!=null){
			// The key must match the one used in startCollectService; a missing type or one
			// outside the five handled values makes onStart do nothing.
			infoType = (DBCollectOperation.UploadInfoType) intent.getSerializableExtra("infoType");
			if(ops==null){
				ops=DBCollectOperation.getInstance(this);
			}
			if (infoType!=null&&infoType.equals(DBCollectOperation.UploadInfoType.location)) {
				List<BehaviourLocationDTONew> list = ops.getLocationList();
				if (list != null && list.size() > 0) {
					upLoadDataForLocation(list);
				}
			}else if(infoType!=null&&infoType.equals(DBCollectOperation.UploadInfoType.login)){
				List<BehaviourSessionDTO> list=ops.getLoginList();
				if (list != null && list.size() > 0) {
					upLoadDataForLogin(list);
				}
			}else if(infoType!=null&&infoType.equals(DBCollectOperation.UploadInfoType.operation)){
				List<BehaviourOperateDTO> list=ops.getOperationList();
				if (list != null && list.size() > 0) {
					upLoadDataForOperation(list);
				}
			}else if(infoType!=null&&infoType.equals(DBCollectOperation.UploadInfoType.app)){
				List<BehaviourAppInfoDTO> list = ops.getAppList();
				if(list!=null&&list.size()>0){
					upLoadDataForApps(list);
				}
			}else if(infoType!=null&&infoType.equals(DBCollectOperation.UploadInfoType.all)){
				// The all branch queues four uploads in the order location, login, operation, app,
				// each as its own task, so an empty list or a failing upload does not keep the
				// others from being queued.
				List<BehaviourLocationDTONew> locationDTONews = ops.getLocationList();
				if (locationDTONews != null && locationDTONews.size() > 0) {
					upLoadDataForLocation(locationDTONews);
				}
				List<BehaviourSessionDTO> sessionDTOs=ops.getLoginList();
				if (sessionDTOs != null && sessionDTOs.size() > 0) {
					upLoadDataForLogin(sessionDTOs);
				}
				List<BehaviourOperateDTO> operateDTOs = ops.getOperationList();
				if (operateDTOs != null && operateDTOs.size() > 0) {
					upLoadDataForOperation(operateDTOs);
				}
				List<BehaviourAppInfoDTO> appInfoDTOs = ops.getAppList();
				if(appInfoDTOs!=null&&appInfoDTOs.size()>0){
					upLoadDataForApps(appInfoDTOs);
				}
			}
		}
	}
	
	private void upLoadDataForLocation(final List<BehaviourLocationDTONew> mLocationDTOs){
		BaseTask task = new BaseTask() {

			@Override
			public void doTask() throws JHException {
				BehaviourLocationDTOList blList = new
						BehaviourLocationDTOList();
				blList.setBehaviourLocationDTO(mLocationDTOs);
				String operation = GsonUtil.format(blList);
				try {
					// Payload chain: JSON of the wrapper, then UTF-8 bytes, then gzip, then
					// Base64, so the text has to be decoded in reverse order.
					operation = Base64Util.encode(GzipUtil.compress(operation.getBytes("UTF-8")));
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				JHHttpClient client = null;
				try {
					client = ContextDTO.getWebClient();
				} catch (ContextDTO.UnInitiateException e) {
					// An uninitialized context becomes a JHException thrown out of doTask.
					throw new JHException(e);
				}
				// Without an initialized web client the task fails, so the rows are kept.
				if (client != null) {
					client.setConnectTimeout(30000);
					client.setReadTimeout(90000);
					ReqBehaviourLoations req = new ReqBehaviourLoations();
					// The encoded string is carried as a field of the request object, which is
					// itself serialized to JSON as the second argument to request.
					req.setBehaviourLoations(operation);
					Log.e("上传", "开始上传+--------------------");
					client.request(Constants.RECORDUSERLOCATIONNEW(), GsonUtil.format(req));
				}
			}
			@Override
			public void success() {
				Log.e("上传", "上传成功--------------------");
				// Deletes the records captured in this task and stores the upload time that
				// CollectConfig.getLastUploadLocation later returns.
				DBCollectOperation.getInstance(mContext).delBehaviourLocationDTO(mLocationDTOs);
				CollectConfig.setLastUploadLocation(System.currentTimeMillis());
				super.success();
			}

			@Override
			public void fail(String errorMessage) {
				LogUtil.println("errorMessage:" + errorMessage);
				super.fail(errorMessage);
			}
		};
		ConcurrenceExcutor.getInstance().executeTaskIfNotExist(task);
	}
	
	
	/**
	 * 上传设备信息&&上传登录信息
	 */
	public static void uploadDataForLogin(List<BehaviourSessionDTO> mLoginDOs) throws JHException {
		// Runs synchronously on the calling thread and is shared by the login and app-info tasks.
		// It throws JHException when the web client is not initialized and leaves deleting the
		// records to the caller's success callback.
		BehaviourSessionDTOList blList = new BehaviourSessionDTOList();
		blList.setBehaviourSessionDTO(mLoginDOs);
		String operation = GsonUtil.format(blList);
		try {
			operation = Base64Util.encode(GzipUtil.compress(operation.getBytes("UTF-8")));
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		JHHttpClient client = null;
		try {
			client = ContextDTO.getWebClient();
		} catch (ContextDTO.UnInitiateException e) {
			throw new JHException(e);
		}
		if (client != null) {
			client.setConnectTimeout(30000);
			client.setReadTimeout(90000);
			ReqBehaviourSessions req = new ReqBehaviourSessions();
			req.setBehaviourSessions(operation);
			client.request(Constants.RECORDUSERLOGIN(), GsonUtil.format(req));
		}
	
	}
	private void upLoadDataForApps(final List<BehaviourAppInfoDTO> mAppDOs){
		BaseTask task = new BaseTask() {

			@Override
			public void doTask() throws JHException {
				// Each app entry becomes its own session with session type 0, so three app records
				// go up as three sessions in one login-endpoint request.
				List<BehaviourSessionDTO> mLoginDOs = new LinkedList<BehaviourSessionDTO>();
				for(BehaviourAppInfoDTO app :mAppDOs){
					BehaviourSessionDTO session = new BehaviourSessionDTO();
					session.setAppInfo(app);
					session.setSessionType(0);
					mLoginDOs.add(session);
				}
				CollectService.uploadDataForLogin(mLoginDOs);
			}
			@Override
			public void success() {
				// Only the app-info rows are deleted; the session objects built in doTask exist
				// just for the request.
				DBCollectOperation.getInstance(mContext).delBehaviourAppInfoDTO(mAppDOs);
				super.success();
			}

			@Override
			public void fail(String errorMessage) {
				LogUtil.println("errorMessage:" + errorMessage);
				super.fail(errorMessage);
			}
		};
		ConcurrenceExcutor.getInstance().executeTaskIfNotExist(task);
	
	}
	/**
	 * 上传登录数据公用方法
	 */
	private void upLoadDataForLogin(final List<BehaviourSessionDTO> mLoginDOs){
		BaseTask task = new BaseTask() {

			@Override
			public void doTask() throws JHException {
				CollectService.uploadDataForLogin(mLoginDOs);
			}
			@Override
			public void success() {
				DBCollectOperation.getInstance(mContext).delLoginInfo(mLoginDOs);
				// setFirstLogin is called only when getFirstLogin reports true, after the login
				// records have been removed.
				if (SharedPreferencesUtil.getInstance().getFirstLogin()) {
					SharedPreferencesUtil.getInstance().setFirstLogin();
				}
				super.success();
			}

			@Override
			public void fail(String errorMessage) {
				LogUtil.println("errorMessage:" + errorMessage);
				super.fail(errorMessage);
			}
		};
		ConcurrenceExcutor.getInstance().executeTaskIfNotExist(task);
	}

	/**
	 * 上传操作信息
	 */
	private void upLoadDataForOperation(final List<BehaviourOperateDTO> mOperateDTOs) {
		BaseTask task = new BaseTask() {

			@Override
			public void doTask() throws JHException {
				
				BehaviourOperateDTOList baList = new
						BehaviourOperateDTOList();
				baList.setBehaviourOperateDTO(mOperateDTOs);
				String operation = GsonUtil.format(baList);
				try {
					operation = Base64Util.encode(GzipUtil.compress(operation.getBytes("UTF-8")));
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				JHHttpClient client = null;
				try {
					client = ContextDTO.getWebClient();
				} catch (ContextDTO.UnInitiateException e) {
					throw new JHException(e);
				}
				if (client != null) {
					client.setConnectTimeout(30000);
					client.setReadTimeout(90000);
					ReqBehaviourOperates req = new ReqBehaviourOperates();
					req.setBehaviourOperates(operation);
					client.request(Constants.RECORDUSERBEHAVIOUR(), GsonUtil.format(req));
				}
	
			}
			@Override
			public void success() {
				// Removes the uploaded operation records captured by this task.
				DBCollectOperation.getInstance(mContext).delOperatorInfo(mOperateDTOs);
				super.success();
			}

			@Override
			public void fail(String errorMessage) {
				LogUtil.println("errorMessage:" + errorMessage);
				super.fail(errorMessage);
			}
		};
		ConcurrenceExcutor.getInstance().executeTaskIfNotExist(task);
		
	}

	/**
	 * Entry point for callers. It starts the service with the given type; onStart then picks the
	 * matching upload branch, or all four uploads for UploadInfoType.all.
	 */
	public static void startCollectService(Context context, DBCollectOperation.UploadInfoType usage){
		Intent intent = new Intent(context, CollectService.class);
		intent.putExtra("infoType", usage);
		context.startService(intent);
	}

}
