package com.jh.publicshareinterface.interfaces;

import android.content.Context;

/**
 * The share component's entry: makes a share panel for a screen.
 */
public interface IGetView {
	IshareView getShareView(Context context);
}
