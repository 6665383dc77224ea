package com.jh.squareinterface.entry;

import android.content.Context;

/**
 * The square component tells whether the user has unread square messages.
 */
public interface IHasSquareMessage {
	boolean hasSquareMessage(Context context);
}
