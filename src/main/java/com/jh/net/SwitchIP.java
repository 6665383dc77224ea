package com.jh.net;

import android.content.Context;

import com.jh.common.bean.ContextDTO;
import com.jh.net.db.SwitchIpDBHelper;

/**
 * The switch of the server addresses for the user who has just logged in. This build reads every
 * address from assets/ipfile.xml, so the switch keeps them and records that the user has had it.
 */
public class SwitchIP {
	private final Context context;

	public SwitchIP(Context context) {
		this.context = context;
	}

	public void firstReqRunnable() {
		// Records the current user. Calling it again for the same user replaces the row with a new
		// time.
		SwitchIpDBHelper.getInstance(context).insertRecoder(ContextDTO.getCurrentUserId());
	}
}
