/*
 * Shared base of the JSON service tasks. doTask posts the request and parses the reply into
 * result, then success or fail forwards it to the callback, if one was given, after BaseTask's own
 * handling.
 */
package com.jh.contact.task;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.util.GsonUtil;

/** Posts a request as JSON to one of the chat services and hands the parsed answer to the callback. */
abstract class SnsTask<T> extends BaseTask {
	private final String url;
	private final Object request;
	private final Type type;
	private final ICallBack<T> callBack;
	protected T result;

	SnsTask(String url, Object request, Type type, ICallBack<T> callBack) {
		this.url = url;
		this.request = request;
		this.type = type;
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		try {
			String answer = ContextDTO.getWebClient().request(url, GsonUtil.format(request));
			// type may be a plain Class such as Integer.class or a TypeToken's generic Type. Any
			// network or parse exception is rewrapped as JHException, so the task fails through
			// its declared exception.
			result = new Gson().fromJson(answer, type);
		} catch (Exception e) {
			throw new JHException(e);
		}
	}

	@Override
	public void success() {
		super.success();
		if (callBack != null) {
			callBack.success(result);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callBack != null) {
			callBack.fail(result);
		}
	}
}
