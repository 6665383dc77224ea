/*
 * Keeps the data-collection settings in the "common" preference file through one
 * CachedPreferencesWrapper held by a singleton, and exposes them through static getters and
 * setters that each call getInstance() first. It stores the app instance id, the last run version,
 * the device-upload flag, a device-info list as JSON, the collection switch, the login, operation
 * and location frequencies, the hourly location frequency, the update distance and the last
 * location upload time. Getters either take a default or use a fixed one, and return it when the
 * key was never written. The two bulk frequency setters put all their values and then call commit
 * once.
 */
package com.jh.common.collect;

import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.common.cache.CachedPreferencesWrapper;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;

import java.util.List;

/**
 * 用户数据收集的配置类
 */
public class CollectConfig {
	/**当前应用版本的key**/
	private static final String APP_VERSION_KEY = "app_version";
	/**设备信息是否已经上传了的标识**/
	private static final String UPLOAD_DEVICE_KEY = "upload_device";
	/**存储设备信息的key**/
	private final static  String DEVICE_INFO = "device_info";
	/**是否允许收集数据的key**/
	private final static  String COLLECT_CONFIG = "collect_config";
	/**定位信息的频率**/
	private final static  String LOCATION_FREQUENCE = "location_frequence";
	/**登录数据信息的频率**/
	private final static  String LOGIN_FREQUENCE = "login_frequence";
	/**操作数据信息的频率**/
	private final static  String OPERATION_FREQUENCE = "operation_frequence";
	/**APP首页停留时长**/
	public final static  long HOMETIME=30000;
	
	/**上次上传坐标信息的时间**/
	private final static  String LOCATION_UPLOAD_TIME = "location_upload_time";
	/**按小时计的定位上传频率，默认是6**/
	private final static  String LOCATION_HOUR_FREQUENCE = "location_hour_frequence";
	private static final String UPDATE_DISTANCE = "update_distance";
	 /**
     * 保存instance id的key
     */
    public static final String INSTANCE_ID_KEY = "instance_id";
	/**存储上述文件的文件的名字**/
	private static final String SHERE_FILE_NAME = "common";
	
	/**
	 * Single wrapper over the "common" preference file; every static accessor reaches it through
	 * getInstance().
	 */
	private CachedPreferencesWrapper sharedPreferences;
	/**
	 * Created eagerly when the class loads, so the constructor needs AppSystem's context to be
	 * available by then.
	 */
	private static CollectConfig instance = new CollectConfig();
	
	private CollectConfig(){
		sharedPreferences=new CachedPreferencesWrapper(SHERE_FILE_NAME, AppSystem.getInstance().getContext());
	}
	
	public static CollectConfig getInstance(){
		if (instance == null) {
			synchronized (CollectConfig.class) {
				if (instance == null) {
					instance=new CollectConfig();
				}
			}
		}
		return instance;
	}
	public static  String getInstanceId() {
        // Reads without locking first; only when the id is null or empty does it fall into the
        // synchronized createInstanceId, so later calls skip the lock.
        String intanceId = getInstance().sharedPreferences.getString(INSTANCE_ID_KEY, null);
        if (TextUtils.isEmpty(intanceId)) {
            intanceId = createInstanceId();
        }
        return intanceId;
    }
    private synchronized static  String createInstanceId() {
        // Static synchronized, so it locks on the class and re-reads the key: if two threads both
        // found no id, the first saves a new GUID and the second reads that one back instead of
        // making another.
        String intanceId = getInstance().sharedPreferences.getString(INSTANCE_ID_KEY, null);
        if (TextUtils.isEmpty(intanceId)) {
            intanceId = GUID.getGUID();
            getInstance().sharedPreferences.saveString(INSTANCE_ID_KEY, intanceId);
        }
        return intanceId;
    }
	/**
	 * 获取上次运行的版本
	 */
	public static String getPreviousVersion(){
		return getInstance().sharedPreferences.getString(APP_VERSION_KEY, null);
	}
	/**
	 * 存储当前的运行的版本
	 */
	public static void savePreviousVersion(String versionCode){
		getInstance().sharedPreferences.saveString(APP_VERSION_KEY, versionCode);
	}
	
	/**
	 * 设置上传标志
	 */
	public static void setDeviceFlag(){
		getInstance().sharedPreferences.saveBoolean(UPLOAD_DEVICE_KEY, true);
	}
	
	/**
	 * 是否上传了device信息
	 */
	public static boolean hasUploadDevice(){
		return getInstance().sharedPreferences.getBoolean(UPLOAD_DEVICE_KEY,false);
	}
	/**
	 * 保存设备信息
	 * @param mLoginDOs 用于登录的数据
	 */
	public static void saveDeviceInfo(List<BehaviourSessionDTO> mLoginDOs){
		// Serialized to JSON with GsonUtil and written with putString, the same form that
		// getDeviceInfo parses back.
		getInstance().sharedPreferences.putString(DEVICE_INFO, GsonUtil.format(mLoginDOs));
	}
	
	/**
	 * 获取设备信息
	 */
	public static List<BehaviourSessionDTO> getDeviceInfo(){
		// Returns null both when nothing was saved and when an empty string was saved; otherwise
		// the JSON written by saveDeviceInfo is parsed back into a list.
		String value= getInstance().sharedPreferences.getString(DEVICE_INFO, null);
		if(!TextUtils.isEmpty(value)){
			return GsonUtil.parseList(value, BehaviourSessionDTO.class);
		}else{
			return null;
		}
	}
	/**
	 * 是否允许APP收集数据上传数据
	 * @param collect
	 */
	public static void enableUserDataCollection(boolean collect) {
		getInstance().sharedPreferences.saveBoolean(COLLECT_CONFIG, collect);
	}
	
	public static boolean isUserDataCollectionEnabled() {
		// Defaults to true, so collection stays on until enableUserDataCollection(false) has been
		// stored.
		return getInstance().sharedPreferences.getBoolean(COLLECT_CONFIG,true);
	}
	
	/**
	 * 获取设置的定位频率
	 * @param defValue:默认值
	 */
	protected static int getLocationFrequence(int defValue){
		return getInstance().sharedPreferences.getInt(LOCATION_FREQUENCE,defValue);
	}
	
	
	/**
	 * 更新配置文件
	 * @param locationfreq：定位的频率
	 * @param loginfreq:登录数据的频率
	 * @param operationfreq:业务操作的频率
	 * @param locationHour:按小时计的定位上传频率
	 */
	public static void setCollectFrequnce(int locationfreq,int loginfreq,int operationfreq,int locationHour){

		// commit is called once, after all four values have been put, so they are written
		// together.
		setLocationFrequence(locationfreq);
		setLoginFrequence(loginfreq);
		setOperationFrequence(operationfreq);
		setLocationHourFrequence(locationHour);
		getInstance().sharedPreferences.commit();
	}
	/**
	 * 更新配置文件
	 * @param locationfreq：定位的频率
	 * @param loginfreq:登录数据的频率
	 * @param operationfreq:业务操作的频率
	 * @param distance:主要保存新的距离
	 */
	public static void setCollectFrequnceNew(int locationfreq,int loginfreq,int operationfreq,int distance){

		setLocationFrequence(locationfreq);
		setLoginFrequence(loginfreq);
		setOperationFrequence(operationfreq);
		// Stores the distance in the slot where setCollectFrequnce stores the hourly location
		// frequency; the hourly value keeps whatever was saved before.
		setUpdateDistance(distance);
		getInstance().sharedPreferences.commit();
	}
	/**
	 * 存储时间戳
	 * @param lastTime
	 */
	public static void setLastUploadLocation(long lastTime){
		setLastLocation(lastTime);
	}
	private static void setLastLocation(long lastTime){
		getInstance().sharedPreferences.saveLong(LOCATION_UPLOAD_TIME, lastTime);
		
	}
	public static long getLastUploadLocation(long currentTime){
		// Falls back to the caller's time when no upload was recorded. If now is passed on the
		// first run, now - getLastUploadLocation(now) is 0.
		return getInstance().sharedPreferences.getLong(LOCATION_UPLOAD_TIME,currentTime);
	}
	private static void setLocationFrequence(int frequence){
		getInstance().sharedPreferences.putInt(LOCATION_FREQUENCE,frequence);
	}
	
	protected static int getLoginFrequence(int  defValue){
		return getInstance().sharedPreferences.getInt(LOGIN_FREQUENCE,defValue);
	}
	private static void setLoginFrequence(int frequence){
		getInstance().sharedPreferences.putInt(LOGIN_FREQUENCE,frequence);
	}
	
	protected static int getOperationFrequence(int defValue){
		return getInstance().sharedPreferences.getInt(OPERATION_FREQUENCE,defValue);
	}
	private static void setOperationFrequence(int frequence){
		getInstance().sharedPreferences.putInt(OPERATION_FREQUENCE,frequence);
	}
	
	
	public static int getLocationHourFrequence(){
		// With nothing stored, the hourly location frequency is 6.
		return getInstance().sharedPreferences.getInt(LOCATION_HOUR_FREQUENCE,6);
	}
	private static void setLocationHourFrequence(int frequence){
		getInstance().sharedPreferences.putInt(LOCATION_HOUR_FREQUENCE,frequence);
	}
	
	public String getString(String key,String defvalue){
		// An instance method, unlike the rest: it reads any key of the same preference file, such
		// as INSTANCE_ID_KEY.
		return this.sharedPreferences.getString(key, defvalue);
	}
	
	public static void setUpdateDistance(int defUpdateDistance){
		getInstance().sharedPreferences.putInt(UPDATE_DISTANCE, defUpdateDistance);
	}
	
	public static int getUpdateDistance( int defUpdateDistance){
		// Returns the caller's default until setUpdateDistance or setCollectFrequnceNew has stored
		// a value.
		return getInstance().sharedPreferences.getInt(UPDATE_DISTANCE,defUpdateDistance);
	}
}
