package com.jh.contact.task;

import com.jh.contact.domain.ReqSquareDTO;
import com.jh.contact.util.HttpUtils;

/** Adds a square to the user's contacts; 0 when done. */
public class AddToContactTask extends SnsTask<Integer> {
	public AddToContactTask(ReqSquareDTO request, ICallBack<Integer> callBack) {
		// The answer body is parsed as a bare Integer.
		super(HttpUtils.getCollectSquareURL(), request, Integer.class, callBack);
	}
}
