package com.jh.normalwebcomponent;

import java.util.HashMap;

import android.content.Context;

import com.DependencyManage.ShareReflection;
import com.jh.app.util.BaseToastV;
import com.jh.net.NetStatus;
import com.jh.publicshareinterface.callback.ShareContentEvent;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IshareView;

/**
 * The web component's bridge to the "share" component, as ShareReflection is the news screens'.
 */
public class ShareReflectionNormal {

	public static IshareView reflectShareView(Context context) {
		return ShareReflection.getShareView(context);
	}

	public static void executeSetGridViewAndSetCancleButton(IshareView shareView, cancleButton cButton) {
		ShareReflection.executeSetGridViewAndSetCancleButton(shareView, cButton);
	}

	/**
	 * Has the panel tell the user, when a share is asked for, that there is no network.
	 */
	public static void setShareDes(final Context context, IshareView shareView) {
		if (shareView != null) {
			shareView.setShareContentEvent(new ShareContentEvent() {
				@Override
				public void getShareContent() {
					if (!NetStatus.hasNet(context)) {
						BaseToastV.getInstance(context).showToastShort("没有网络，无法分享内容");
					}
				}
			});
		}
	}

	public static Boolean executeCheckSupportShare(IshareView shareView) {
		return ShareReflection.executeCheckSupportShare(shareView);
	}

	public static void setSquareShareUrl(IshareView shareView, String url) {
		if (shareView != null) {
			shareView.setSquareShareUrl(url);
		}
	}

	public static void setShareSquareUrl(IshareView shareView, String url) {
		setSquareShareUrl(shareView, url);
	}

	public static void executeSetShareContentMap(IshareView shareView, String url, String title,
			HashMap<Integer, String> shareContentMap, String imagePath, String shareMsg, String actionName,
			int sourceType) {
		ShareReflection.executeSetShareContentMap(shareView, url, title, shareContentMap, imagePath, shareMsg,
				actionName, sourceType);
	}

	public static HashMap<Integer, String> executeGetShareContentForNews(String link, String title,
			String description, String content, String appName) {
		return ShareReflection.executeGetShareContentForNews(link, title, description, content, appName);
	}

	public static String getShareContentStrByShareIdForBtp(String name, String shortUrl, String title, String content,
			String message, String appName, int shareId) {
		return ShareReflection.getShareContentStrByShareId(name, shortUrl, title, content, message, appName, shareId);
	}
}
