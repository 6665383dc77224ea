/*
 * Builds the Intents that open RedpaperActivity on a web page. Each page address is a configured
 * base address, a fixed path and query parameters about the app, the user and the device. The
 * wallet builders choose between a reminder path and a list path from the "from" value, while the
 * group-sale and crowdfunding builders use the "BTPAddress" base and pass the session id. Every
 * public builder first stores its Context in a field, which handAddress later uses to reach the
 * telephony service. Each Intent carries the extras "url", "name" and "from".
 */
package com.jh.redpaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.redpaper.activity.RedpaperActivity;
import com.jh.redpaperinterface.interfaces.IStartRedPaperHtml;

/**
 * 获取Activity 的Intent
 */
public class StartRedPaperHtmlImpl implements IStartRedPaperHtml {

	/**
	 * Set by each public builder before any other work; handAddress depends on it being set to
	 * read the device id.
	 */
	Context context;

	@Override
	public Intent getStartRedPaperHtmlInstent(Context context, String messageId,
			String from) {
		// Uses "红包" as the default page title.
		return getStartRedPaperHtmlInstent(context, messageId, from, "红包");
	}

	@Override
	public Intent getStartRedPaperHtmlInstent(Context context, String messageId,
			String from, String webName) {
		this.context = context;
		String hrefUrlforNotice = AddressConfig.getInstance().getAddress(
				"Advertisement")
				+ WalletNoticKEY;
		String hrefUrlforWeb = AddressConfig.getInstance().getAddress(
				"Advertisement")
				+ WalletWebKEY;
		String url;
		// Only the exact value "notice" selects the reminder path, and every other value gets the
		// list path; from must not be null, since equals is called on it.
		if (from.equals("notice")) {
			url = handAddress(hrefUrlforNotice, messageId);
		} else {
			url = handAddress(hrefUrlforWeb, messageId);
		}

		// RedpaperActivity.getDateFromPrePage reads these three extras back under the same keys.
		Intent intent = new Intent(context, RedpaperActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("name", webName);
		intent.putExtra("from", from);
		return intent;
	}

	/**
	 * 拼接URL
	 * 
	 * @param hrefUrl
	 *            href Url
	 * @return url
	 */
	private String handAddress(String hrefUrl, String messageId) {
		String appId;
		String userId;
		boolean isAnnon;
		String msgId = messageId;
		String curChangeOrg = "00000000-0000-0000-0000-000000000000";

		String deviceId;

		String appName;
		appId = AppSystem.getInstance().getAppId();
		userId = ContextDTO.getUserId();
		// isAnnon is the inverse of the login state, so a logged-in user sends isAnnon=false.
		isAnnon = ILoginService.getIntance().isUserLogin() ? false : true;
		deviceId = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		appName = AppSystem.getInstance().getAPPName();
		// The path constants end in "?", so the first parameter needs no separator. Only msgId and
		// appName are URL-encoded; the other values are appended as they are.
		hrefUrl += "userId=" + userId + "&appId=" + appId + "&isAnnon="
				+ isAnnon + "&deviceId=" + deviceId + "&os=android"
				+ "&msgId=" + Uri.encode(msgId) + "&curChangeOrg=" + curChangeOrg
				+ "&appName=" + Uri.encode(appName);

		return hrefUrl;
	}

	private static final String WalletNoticKEY = "Wallet/RemindWallet?";

	private static final String WalletWebKEY = "Wallet/WalletList?";

	@Override
	public Intent getStartGroupSaleRedPaperInstent(Context context,
			String pushType) {
		this.context = context;
		// userId here comes from getCurrentUserId and is sent with sessionId; no device id or
		// message id is added.
		String url = AddressConfig.getInstance().getAddress(
				"BTPAddress")
				+ ShareRedEnvelopesList
				+ "userId="
				+ ContextDTO.getCurrentUserId()
				+ "&appId="
				+ AppSystem.getInstance().getAppId()
				+ "&sessionId="
				+ ContextDTO.getCurrentSessionId()
				+ "&os=android";
		Intent intent = new Intent(context, RedpaperActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("name", "众销红包");
		intent.putExtra("from", pushType);
		return intent;
	}

	private static final String ShareRedEnvelopesList = "ShareRedEnvelope/ShareRedEnvelopesList?";

	@Override
	public Intent getStartRedCrowdfundingInstent(Context context, String pushType) {
		this.context = context;
		// Same shape as the group-sale address, with the crowdfunding list path.
		String url = AddressConfig.getInstance().getAddress(
				"BTPAddress")
				+ ShareRedCrowdfundingList
				+ "userId="
				+ ContextDTO.getCurrentUserId()
				+ "&appId="
				+ AppSystem.getInstance().getAppId()
				+ "&sessionId="
				+ ContextDTO.getCurrentSessionId() + "&os=android";
		Intent intent = new Intent(context, RedpaperActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("name", "众筹红包");
		intent.putExtra("from", pushType);
		return intent;
	}

	private static final String ShareRedCrowdfundingList = "ShareRedEnvelope/CrowdRedEnvelopesList?";
}
