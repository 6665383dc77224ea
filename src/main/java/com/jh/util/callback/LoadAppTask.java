/*
 * Downloads and installs an app by id. doTask first asks the version service for the app's
 * download URL, then hands that URL to the notification download service. The file goes to a cache
 * file named by the MD5 of the URL and is installed when the download succeeds. If no URL comes
 * back, the user sees a toast and the ILoadFail callback is invoked, so callers can clear their
 * "in progress" state.
 */
package com.jh.util.callback;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.about.service.AboutService;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.app.util.Md5Util;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.bean.UpdateReq;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.NotifyDownLoadService;
import com.jh.exception.JHException;

import java.io.File;

/**
 *  加载app task
 */
public class LoadAppTask extends BaseTask {
	private String appId;
	private Context context;
	private ILoadFail failcallback;
	public LoadAppTask(Context context,String appId,ILoadFail callback){
		this.context = context;
		this.appId = appId;
		this.failcallback = callback;
	}
	
	@Override
	public void doTask() throws JHException {
		// The two steps run in order on the task's thread: the lookup must finish before the
		// download can start.
		String url = getStoreAppLoadUrl(appId);
		downLoadStoreApp(url);
	}
	/**
	 * 获取app下载的url
	 * @param appId
	 * @return
	 */
    private String getStoreAppLoadUrl(String appId) {
    	UpdateReq updateReq = new UpdateReq(); 
    	updateReq.setAppId(appId);
    	updateReq.setHostType(String.valueOf(1));  
    	// Sending "0" as the current version, with host type 1, is the request this task uses to
    	// get a download URL back.
    	updateReq.setCurrentVersion("0");
    	AboutService aboutService = new AboutService();
    	UpdateReponse loadInfo = aboutService.getVersion(updateReq);
    	return loadInfo.getDownLoadUrl();
	
        
    }
    protected void downLoadStoreApp(String app_load_url) {
       
        // Covers both a null and an empty URL; failcallback must be non-null here, and this is the
        // only path in this class that calls it.
        if(TextUtils.isEmpty(app_load_url)){
            BaseToastV.getInstance(context).showToastShort("应用不存在");
            failcallback.appLoadFail();
            return;
        }
        FileCache mFileCache = FileCache.getInstance(context.getApplicationContext());
        // The same URL always maps to the same file name, e.g. url → md5(url) + ".apk", so a
        // repeated download reuses the path.
        String fileName = Md5Util.getMD5Str(app_load_url);
        String savePath = mFileCache.createOtherFile(fileName+".apk");
        File destAppFile = new File(savePath);
        // Any earlier file at that path is removed so the download starts from an empty target.
        if (destAppFile.exists()) {
        	destAppFile.delete();
        }
        
        NotifyDownLoadService notifyDownLoadService = new NotifyDownLoadService();
		notifyDownLoadService.downNotifyTask(context
				.getApplicationContext(), app_load_url, savePath,
				new DownloadListener() {

					@Override
					public void success(String srcUrl,
							String sdcardLocation) {
						// sdcardLocation is where the service saved the file; it is passed
						// straight to the installer.
						AppInstallUtil
								.installApp(context,
										sdcardLocation);

					}

					@Override
					public void setDownAllSize(
							float downLoadAllSize) {
						
					}

					@Override
					public void setDownloadedSize(
							float downloadedSize) {
						
					}

					// Download failures end here and do not reach failcallback.
					@Override
					public void failed(String srcUrl,
							Exception failedReason) {

					}
				},"下载安装包");
       
        
    }
    /**
     * Implemented by callers that need to know the URL lookup gave nothing to download.
     */
    public interface ILoadFail{
    	public void appLoadFail();
    }
}
