/*
 * Reads screen size and device identifiers through the Context given at construction. Width and
 * height come from the resources' current display metrics, so they follow the present
 * configuration. The device id is the secure settings' Android id, and the MAC address comes from
 * the Wi-Fi connection info.
 */
package com.jh.common.hardware;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

/** The device's screen size and identifiers. */
public class HardwareInfo {
	private Context context;

	public HardwareInfo(Context context) {
		this.context = context;
	}

	public int getScreenWidth() {
		return getMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getMetrics().heightPixels;
	}

	private DisplayMetrics getMetrics() {
		return context.getResources().getDisplayMetrics();
	}

	public String getDeviceId() {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public String getMacAddress() {
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// With no Wi-Fi service or no connection info, the result is an empty string rather than
		// null.
		if (wifi == null || wifi.getConnectionInfo() == null) {
			return "";
		}
		return wifi.getConnectionInfo().getMacAddress();
	}
}
