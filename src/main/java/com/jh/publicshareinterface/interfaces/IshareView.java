package com.jh.publicshareinterface.interfaces;

import java.util.HashMap;

import android.content.Context;

import com.jh.publicshareinterface.callback.ShareContentEvent;
import com.jh.publicshareinterface.callback.cancleButton;

/**
 * The share panel that other components add to their screens (a RelativeLayout).
 */
public interface IshareView {

	/**
	 * Gives the text to share once the short link is known; shareId is one of the content keys
	 * 2000 (text with link), 2001 (friend text), 2002 (weibo text), 2003 (default text).
	 */
	public interface IShareShortUrlContent {
		String getShareShortUrlContent(String shortUrl, String imageUrl, String shareTitle, String shareContent,
				String shareMessage, String shareAppName, int shareId);
	}

	void setGridView(int numColumns, int horizontalSpacing);

	void setCancleButton(cancleButton cButton);

	String setShareContentMap(String shareWebPageUrl, String shareTitle, HashMap<Integer, String> shareContentMap,
			String shareImageUrl, String shareMessage, String shareActionName, int sourceType);

	void setShareContentEvent(ShareContentEvent shareContentEvent);

	boolean checkSupportShare();

	void setGetShortUrlContent(IShareShortUrlContent shortUrlContentCallback);

	void setSquareShareUrl(String squareUrl);

	void shareContentToOthers();

	void skipToWebContent(Context context, String linkUrl, String linkText);

	void clearTags();
}
