/*
 * Connects this module to share, payment and contact components that it reaches only through
 * runtime lookups, and builds the texts used when content is shared. Views and web helpers come
 * from ImplerControl by component and interface name, or from DependencyManage by class name
 * through reflection. The static helpers then drive them. The share setters take a plain View and
 * cast it to IshareView, so the view from getShareView is the object they configure. The
 * getShareContent methods turn link, title, description and content into a map of texts keyed by
 * integer, and getShortUrlShareContentForNews3 returns one such text for a requested key.
 */
package com.jh.redpaper.reflect;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.jh.component.getImpl.ImplerControl;
import com.jh.dependencyManage.DependencyManage;
import com.jh.paymentcomponentinterface.callback.IGetInstance;
import com.jh.paymentcomponentinterface.callback.IPublicClientWebViewCallback;
import com.jh.paymentcomponentinterface.callback.IWebViewCallback;
import com.jh.publicContactinterface.CCStartChatInterface;
import com.jh.publicshareinterface.callback.ShareContentEvent;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IGetView;
import com.jh.publicshareinterface.interfaces.IshareView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Holds only static helpers and no fields, so calls need no instance and share no state.
 */
public class RedpaperReflectManager {

	/**
	 * Finds the PublicClientWebView constructor that takes a Context by its class name, invokes
	 * it, and returns the new object untyped, so this class never names that type at compile time.
	 */
	public static Object getPublicClientWebView(Context context) {
		Constructor<?> constructor = DependencyManage
				.newInstance().getConstructor(
						"com.jh.util.view.PublicClientWebView",
						Context.class);
		return DependencyManage.newInstance()
				.getInstance(constructor, context);

	}

	public static IshareView getShareView(Context context) {
		// Asks the share component for its IGetView implementation by component and interface
		// name, then has it create a view bound to this context.
		IGetView iGetView = (IGetView) ImplerControl.getInstance().getImpl("share",
				"IGetView", null);
		return iGetView.getShareView(context);
	}

	/**
	 * Any View passed here and to the other share setters must implement IshareView; a View that
	 * does not throws ClassCastException at the cast.
	 */
	public static void setGridView(View ishareView, int columnNumber,
			int count) {
		((IshareView) ishareView).setGridView(columnNumber, count);

	}

	public static void setShareViewCancelButton(View ishareView,
			cancleButton cancleButton) {
	
		((IshareView) ishareView).setCancleButton(cancleButton);

	}

	public static IWebViewCallback getWebJsFactory(Context context) {
		// The payment component supplies the IWebViewCallback that setWebView and
		// setWebViewCallback configure.
		IGetInstance getInstance = (IGetInstance) ImplerControl.getInstance().getImpl(
				"payment", "IGetInstance", null);
		return getInstance.getIWebViewCallback(context);
	}
	
	public static void setWebView(IWebViewCallback webjsObject,WebView mWebView) {
		webjsObject.setWebView(mWebView);
	}

	public static void setWebViewCallback(IWebViewCallback webjsObject, IPublicClientWebViewCallback callback) {
		webjsObject.setCallback(callback);
	}

	public static void startContactView(Context context, String objectId, String objectType) {
		// The contact implementation is looked up by the simple class name of
		// CCStartChatInterface, then asked to open a group chat for the given object id and type.
		CCStartChatInterface activityStartUtil = (CCStartChatInterface) ImplerControl.getInstance().getImpl(
				"contact", CCStartChatInterface.class.getSimpleName(), null);
		activityStartUtil.startGroupChat(context, objectId, objectType);
	}
	
	/**
	 * Forwards the values unchanged and adds -1 as the last argument of setShareContentMap;
	 * contentHashMap can be one of the maps built by the getShareContent methods below.
	 */
	public static void setShareContentInfo(View ishareView, final String id,
			String title, HashMap<Integer, String> contentHashMap,
			String imagePath, String shareMsg, String url) {
		((IshareView) ishareView).setShareContentMap(id, title, contentHashMap, imagePath, shareMsg, url, -1);
	}

	public static void setShareContentEvent(View ishareView, ShareContentEvent event) {
		((IshareView) ishareView).setShareContentEvent(event);	
	}
	
	/**
	 * Returns the result of checkSupportShare as an Object.
	 */
	public static Object getShareSupportStatus(View ishareView){
		return ((IshareView) ishareView).checkSupportShare();
		
	}
	
	public static void shareToOthers(View ishareView){
		((IshareView) ishareView).shareContentToOthers();	
		
	}
	
	public static void showPayBackDialog(Object webjsObject,Context context) {
		// Resolves createBackPaymentDialog(Context) on WebJsBaseFactory by name and invokes it on
		// webjsObject, so webjsObject must be an instance of that class.
		Method method = DependencyManage.newInstance().getMethod(
				 "com.jh.util.callback.WebJsBaseFactory",
				"createBackPaymentDialog", new Class[] { Context.class });
		Object dialog = DependencyManage.newInstance().execute(webjsObject,method,context);
		// The result is shown only when it is an AlertDialog; any other result, including null, is
		// dropped without being shown.
		if (dialog != null && dialog instanceof AlertDialog) {
			((AlertDialog)dialog).show();
		}
	}
	
	public static void destoryWebView(Object webjsObject, WebView mWebView) {
		// Invokes destory(WebView) on webjsObject reflectively and discards the return value;
		// webjsObject must be a WebJsBaseFactory like in showPayBackDialog.
		Method method = DependencyManage.newInstance().getMethod(
				 "com.jh.util.callback.WebJsBaseFactory",
				"destory", new Class[] { WebView.class });
		DependencyManage.newInstance().execute(webjsObject,method,mWebView);
	}
	
	/**
	 * Builds texts under keys 2000 to 2004: 2004 is the raw description, 2003 the name, appName
	 * tag, title, description and link, and 2000 to 2002 are variants built from content. Each
	 * text starts with name + " #" + appName + "#" and adds title only when appName differs from
	 * title, so a title equal to the app name is not written twice.
	 */
	public static HashMap<Integer, String> getShareContentForNews3(String name, String link,
			String title, String description,String content, String appName) {
		
		HashMap<Integer, String> contentMap = new HashMap<Integer, String>();
		contentMap.put(2004, description);
		String WXFriend_content = description;
		String WXQQ_content = "";
		String WXQQ_weibo_content = "";
		String defaultContent = "";
		// appName.equals(title) is false when title is null, and Java concatenation writes a null
		// value as the text null, so a null title or appName shows up as "null" inside the text.
		if (appName != null && appName.equals(title)) {
			WXQQ_weibo_content = name + " #" + appName + "#"
					+ description + link;
			defaultContent = name + " #" + appName + "#"
					+ description + link;
		} else {
			WXQQ_weibo_content = name + " #" + appName + "#" + title
					+ description + link;
			defaultContent = name + " #" + appName + "#" + title
					+ description  + link;
		}
		// An empty, null or "shareApp" content makes key 2000 use description instead. Otherwise
		// content is used, cut to its first 100 characters: a 150-character content keeps
		// characters 0 to 99 for both key 2001 and key 2000.
		if (!TextUtils.isEmpty(content) && !content.equals("shareApp")) {
			if (content.length() <= 100) {
				WXFriend_content = content;
				if (appName != null && appName.equals(title)) {
					WXQQ_content = name + " #" + appName + "#"
							+ content  + link;
				} else {
					WXQQ_content = name + " #" + appName + "#" + title
							+ content + link;
				}
			} else {
				WXFriend_content = content.substring(0, 100);
				if (appName != null && appName.equals(title)) {
					WXQQ_content = name + " #" + appName + "#"
							+ content.substring(0, 100) +  link;
				} else {
					WXQQ_content = name + " #" + appName + "#" + title
							+ content.substring(0, 100)
							 + link;
				}
			}
		} else {
			if (appName != null && appName.equals(title)) {
				WXQQ_content = name + " #" + appName + "#"
						+ description + link;
			} else {
				WXQQ_content = name + " #" + appName + "#" + title
						+ description  + link;
			}
		}
		if (!TextUtils.isEmpty(content)) {
			// The "shareApp" marker rebuilds this text from description and leaves title out, even
			// when title differs from appName.
			if (content.equals("shareApp")) {
				WXQQ_weibo_content = name + " #" + appName + "#"
						+ description  + link;
			} else {
				// shorten the message by the length of the weibo text, never below zero
				int limit = Math.max(0, 140 - WXQQ_weibo_content.length());
				if (content.length() > limit) {
					content = content.substring(0, limit);
				}
				if (appName != null && appName.equals(title)) {
					WXQQ_weibo_content = name + " #" + appName + "#"
							+ content  + link;
				} else {
					WXQQ_weibo_content = name + " #" + appName + "#" + title
							+ content  + link;
				}
			}
		}
		// Entries are written only after every text is final; the map ends with exactly five keys,
		// 2000 to 2004.
		contentMap.put(2000, WXQQ_content);
		contentMap.put(2001, WXFriend_content);
		contentMap.put(2002, WXQQ_weibo_content);
		contentMap.put(2003, defaultContent);
		contentMap.put(2002, WXQQ_weibo_content);
		return contentMap;
	}
	
	/**
	 * Follows the getShareContentForNews3 scheme without a name prefix, so each text starts with
	 * "#" + appName + "#". The starting value of the 2002 text always includes title, whatever
	 * appName is, so the length limit below is measured from that string.
	 */
	public static HashMap<Integer, String> getShareContentForNews2(String link,
			String title, String description,String content, String appName) {
		
		HashMap<Integer, String> contentMap = new HashMap<Integer, String>();
		contentMap.put(2004, description);
		String WXFriend_content = description;
		String WXQQ_content = "";
		String WXQQ_weibo_content = "#" + appName + "#" + title
				+ description  + link;
		String defaultContent = "";
		if (appName != null && appName.equals(title)) {
			defaultContent = "#" + appName + "#"
					+ description + link;
		} else {
			defaultContent = "#" + appName + "#" + title
					+ description + link;
		}
		if (!TextUtils.isEmpty(content) && !content.equals("shareApp")) {
			if (content.length() <= 100) {
				WXFriend_content = content;
				if (appName != null && appName.equals(title)) {
					WXQQ_content = "#" + appName + "#"
							+ content  + link;
				} else {
					WXQQ_content = "#" + appName + "#" + title
							+ content + link;
				}
			} else {
				WXFriend_content = content.substring(0, 100);
				if (appName != null && appName.equals(title)) {
					WXQQ_content = "#" + appName + "#"
							+ content.substring(0, 100) +  link;
				} else {
					WXQQ_content = "#" + appName + "#" + title
							+ content.substring(0, 100)
							 + link;
				}
			}
		} else {
			if (appName != null && appName.equals(title)) {
				WXQQ_content = "#" + appName + "#"
						+ description  + link;
			} else {
				WXQQ_content = "#" + appName + "#" + title
						+ description  + link;
			}
		}
		if (!TextUtils.isEmpty(content)) {
			if (content.equals("shareApp")) {
				WXQQ_weibo_content = "#" + appName + "#"
						+ description + link;
			} else {
				// shorten the message by the length of the weibo text, never below zero
				int limit = Math.max(0, 140 - WXQQ_weibo_content.length());
				if (content.length() > limit) {
					content = content.substring(0, limit);
				}
				if (appName != null && appName.equals(title)) {
					WXQQ_weibo_content = "#" + appName + "#"
							+ content  + link;
				} else {
					WXQQ_weibo_content = "#" + appName + "#" + title
							+ content  + link;
				}
			}
		}
		contentMap.put(2000, WXQQ_content);
		contentMap.put(2001, WXFriend_content);
		contentMap.put(2002, WXQQ_weibo_content);
		contentMap.put(2003, defaultContent);
		contentMap.put(2002, WXQQ_weibo_content);
		return contentMap;
	}
	/**
	 * Follows the getShareContentForNews3 scheme, but also puts name in front of the key 2001 text
	 * with no separator: name "N" and content "hi" give "Nhi", and with no content it is name +
	 * description.
	 */
	public static HashMap<Integer, String> getShareContentForNews(String name, String link,
			String title, String description,String content, String appName) {
		
		HashMap<Integer, String> contentMap = new HashMap<Integer, String>();
		contentMap.put(2004, description);
		String WXFriend_content = name + description;
		String WXQQ_content = "";
		String WXQQ_weibo_content = "";
		String defaultContent = "";
		if (appName != null && appName.equals(title)) {
			WXQQ_weibo_content = name + " #" + appName + "#"
					+ description + link;
			defaultContent = name + " #" + appName + "#"
					+ description + link;
		} else {
			WXQQ_weibo_content = name + " #" + appName + "#" + title
					+ description + link;
			defaultContent = name + " #" + appName + "#" + title
					+ description + link;
		}
		if (!TextUtils.isEmpty(content) && !content.equals("shareApp")) {
			if (content.length() <= 100) {
				WXFriend_content = name +  content;
				if (appName != null && appName.equals(title)) {
					WXQQ_content = name + " #" + appName + "#"
							+ content  + link;
				} else {
					WXQQ_content = name + " #" + appName + "#" + title
							+ content + link;
				}
			} else {
				WXFriend_content = name + content.substring(0, 100);
				if (appName != null && appName.equals(title)) {
					WXQQ_content = name + " #" + appName + "#"
							+ content.substring(0, 100) +  link;
				} else {
					WXQQ_content = name + " #" + appName + "#" + title
							+ content.substring(0, 100)
							 + link;
				}
			}
		} else {
			if (appName != null && appName.equals(title)) {
				WXQQ_content = name + " #" + appName + "#"
						+ description + link;
			} else {
				WXQQ_content = name + " #" + appName + "#" + title
						+ description + link;
			}
		}
		if (!TextUtils.isEmpty(content)) {
			if (content.equals("shareApp")) {
				WXQQ_weibo_content = name + " #" + appName + "#"
						+ description + link;
			} else {
				// shorten the message by the length of the weibo text, never below zero
				int limit = Math.max(0, 140 - WXQQ_weibo_content.length());
				if (content.length() > limit) {
					content = content.substring(0, limit);
				}
				if (appName != null && appName.equals(title)) {
					WXQQ_weibo_content = name + " #" + appName + "#"
							+ content  + link;
				} else {
					WXQQ_weibo_content = name + " #" + appName + "#" + title
							+ content  + link;
				}
			}
		}
		contentMap.put(2000, WXQQ_content);
		contentMap.put(2001, WXFriend_content);
		contentMap.put(2002, WXQQ_weibo_content);
		contentMap.put(2003, defaultContent);
		contentMap.put(2002, WXQQ_weibo_content);
		return contentMap;
	}
	
	/**
	 * Installs a callback on the share view that builds each text on demand through
	 * getShortUrlShareContentForNews3 with an empty name, so every text starts with " #" + appName
	 * + "#".
	 */
	public static void setShortUrlContentForNews(View view) {
		((IshareView) view).setGetShortUrlContent(new IshareView.IShareShortUrlContent() {

			@Override
			public String getShareShortUrlContent(String link, String imagePath, String title, String description,
					String content, String appName, int key) {
				return getShortUrlShareContentForNews3("", link, title, description, content, appName, key);
			}
		});
	}

	/**
	 * Applies the same rules as getShareContentForNews3 but returns only one text, chosen by key.
	 * Here content is trimmed to the limit inside this call only, since Java passes the string
	 * reference by value.
	 */
	public static String getShortUrlShareContentForNews3(String name, String link,
			String title, String description,String content, String appName, int key) {
		String WXFriend_content = description;
		String WXQQ_content = "";
		String WXQQ_weibo_content = "";
		String defaultContent = "";
		if (appName != null && appName.equals(title)) {
			WXQQ_weibo_content = name + " #" + appName + "#"
					+ description + link;
			defaultContent = name + " #" + appName + "#"
					+ description + link;
		} else {
			WXQQ_weibo_content = name + " #" + appName + "#" + title
					+ description + link;
			defaultContent = name + " #" + appName + "#" + title
					+ description + link;
		}
		if (!TextUtils.isEmpty(content) && !content.equals("shareApp")) {
			if (content.length() <= 100) {
				WXFriend_content = content;
				if (appName != null && appName.equals(title)) {
					WXQQ_content = name + " #" + appName + "#"
							+ content  + link;
				} else {
					WXQQ_content = name + " #" + appName + "#" + title
							+ content + link;
				}
			} else {
				WXFriend_content = content.substring(0, 100);
				if (appName != null && appName.equals(title)) {
					WXQQ_content = name + " #" + appName + "#"
							+ content.substring(0, 100) +  link;
				} else {
					WXQQ_content = name + " #" + appName + "#" + title
							+ content.substring(0, 100)
							 + link;
				}
			}
		} else {
			if (appName != null && appName.equals(title)) {
				WXQQ_content = name + " #" + appName + "#"
						+ description + link;
			} else {
				WXQQ_content = name + " #" + appName + "#" + title
						+ description + link;
			}
		}
		if (!TextUtils.isEmpty(content)) {
			if (content.equals("shareApp")) {
				WXQQ_weibo_content = name + " #" + appName + "#"
						+ description + link;
			} else {
				// shorten the message by the length of the weibo text, never below zero
				int limit = Math.max(0, 140 - WXQQ_weibo_content.length());
				if (content.length() > limit) {
					content = content.substring(0, limit);
				}
				if (appName != null && appName.equals(title)) {
					WXQQ_weibo_content = name + " #" + appName + "#"
							+ content  + link;
				} else {
					WXQQ_weibo_content = name + " #" + appName + "#" + title
							+ content  + link;
				}
			}
		}
		// Keys 2000, 2001 and 2002 return the matching variant; any other key, 2004 included,
		// returns the default text name #appName#title + description + link, not the raw
		// description that the map version stores under 2004.
		if (key == 2000) {
			defaultContent = WXQQ_content;
		} else if (key == 2001) {
			defaultContent = WXFriend_content;
		} else if (key == 2002) {
			defaultContent = WXQQ_weibo_content;
		}
		return defaultContent;
	}
}
