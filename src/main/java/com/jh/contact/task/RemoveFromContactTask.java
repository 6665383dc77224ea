package com.jh.contact.task;

import com.jh.contact.domain.ReqSquareDTO;
import com.jh.contact.util.HttpUtils;

/** Removes a square from the user's contacts; 0 when done. */
public class RemoveFromContactTask extends SnsTask<Integer> {
	public RemoveFromContactTask(ReqSquareDTO request, ICallBack<Integer> callBack) {
		// The answer body is parsed as a bare Integer.
		super(HttpUtils.getRemoveSquareURL(), request, Integer.class, callBack);
	}
}
