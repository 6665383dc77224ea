package com.jh.squareinterface.entry;

import android.content.Context;

/** Opens a chat with a member. */
public interface IGotoChat {
	void chat(Context ctx, String memberID, String convId, String convName,
			String convLogo);
}
