/*
 * Offers two routes into the share component. The share panel comes from the registry's IGetView,
 * while app ids and share texts come from static methods invoked by reflection through call. The
 * panel helpers take the IshareView that getShareView returned and do nothing, or answer false,
 * when it is null, so callers need no checks of their own.
 */
package com.DependencyManage;

import java.util.HashMap;

import android.app.Activity;
import android.content.Context;

import com.jh.component.getImpl.ImplerControl;
import com.jh.dependencyManage.DependencyManage;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IGetView;
import com.jh.publicshareinterface.interfaces.IshareView;

/**
 * The news screens' bridge to the "share" component: its panel through IGetView, its share texts
 * and app ids by reflection. Where the component is absent: no panel, no texts, no share.
 */
public class ShareReflection {
	private static final String SHARE_CONTENT = "com.jh.common.share.ShareContentUtil";
	/**
	 * Parameter types for ShareContentUtil.getShareContentMap: six strings, matched by the six
	 * arguments that executeGetShareContentForNews passes.
	 */
	private static final Class<?>[] CONTENT_MAP = { String.class, String.class, String.class, String.class, String.class,
			String.class };
	/**
	 * Parameter types for getShareContentById: the same six strings followed by the int share id;
	 * call looks the method up by exactly this signature.
	 */
	private static final Class<?>[] CONTENT_BY_ID = { String.class, String.class, String.class, String.class, String.class,
			String.class, int.class };

	public static IshareView reflectShareView(Activity activity) {
		return getShareView(activity);
	}

	public static IshareView getShareView(Context context) {
		IGetView getView = (IGetView) ImplerControl.getInstance().getImpl("share", "IGetView", null);
		// Null where the share component has no IGetView registered.
		return getView == null ? null : getView.getShareView(context);
	}

	/**
	 * Fetches the share platforms' app ids configured for this app.
	 */
	public static void executeGetShareAppId(Context context) {
		call("com.jh.common.share.Control.ShareAppIdController", "loadShareAppIds", new Class<?>[] { Context.class },
				context);
	}

	public static void executeSetGridViewAndSetCancleButton(IshareView shareView, cancleButton cButton) {
		if (shareView != null) {
			// Fixed layout arguments for the panel's grid, set before the cancel button.
			shareView.setGridView(3, 10);
			shareView.setCancleButton(cButton);
		}
	}

	public static boolean executeCheckSupportShare(IshareView shareView) {
		return shareView != null && shareView.checkSupportShare();
	}

	public static void executeSetShareContentMap(IshareView shareView, String url, String title,
			HashMap<Integer, String> shareContentMap, String imageUrl, String message, String appName, int sourceType) {
		if (shareView != null) {
			shareView.setShareContentMap(url, title, shareContentMap, imageUrl, message, appName, sourceType);
		}
	}

	@SuppressWarnings("unchecked")
	public static HashMap<Integer, String> executeGetShareContentForNews(String url, String title, String content,
			String message, String appName) {
		// The leading empty string fills the first String parameter; the reflective result is cast
		// unchecked to the map type.
		return (HashMap<Integer, String>) call(SHARE_CONTENT, "getShareContentMap", CONTENT_MAP, "", url, title,
				content, message, appName);
	}

	public static String getShareContentStrByShareIdForNews(String shortUrl, String title, String content,
			String message, String appName, int shareId) {
		// The news variant leaves the name empty and forwards every other argument unchanged.
		return getShareContentStrByShareId("", shortUrl, title, content, message, appName, shareId);
	}

	/**
	 * The share text for shareId, its texts with a link led by name.
	 */
	public static String getShareContentStrByShareId(String name, String shortUrl, String title, String content,
			String message, String appName, int shareId) {
		return (String) call(SHARE_CONTENT, "getShareContentById", CONTENT_BY_ID, name, shortUrl, title, content,
				message, appName, shareId);
	}

	private static Object call(String className, String methodName, Class<?>[] types, Object... args) {
		DependencyManage manage = DependencyManage.newInstance();
		// No target object is passed, so the looked-up methods are called without an instance; the
		// lookup is repeated on every call.
		return manage.execute(null, manage.getMethod(className, methodName, types), args);
	}
}
