package com.jh.common.share;

import android.content.Context;

import com.jh.publicshareinterface.interfaces.IGetView;
import com.jh.publicshareinterface.interfaces.IshareView;

/**
 * The share component's IGetView (assets/components.xml): a new share panel for each screen.
 */
public class GetShareView implements IGetView {

	@Override
	public IshareView getShareView(Context context) {
		// A new panel on every call, so no two screens share one.
		return new ShareView(context);
	}
}
