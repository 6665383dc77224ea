package com.jh.redpaper.jsinterface;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.jh.mypersonalpager.DependencyManage.GoldReflection;

/**
 * JS "redpaper_gold": the red-envelope page opens the gold component's main page.
 */
public class GotoLocalGoldMain {
	private final Context context;

	public GotoLocalGoldMain(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public void gotoGoldMain() {
		GoldReflection.executeStartGoldApp(context);
	}
}
