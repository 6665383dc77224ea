/*
 * Posts a ReqHistoryChatDTO naming the square, the message to page back from and the page size,
 * then parses the reply into MessageBody entries through a TypeToken.
 */
package com.jh.contact.task;

import java.util.List;

import com.google.gson.reflect.TypeToken;
import com.jh.contact.domain.ReqHistoryChatDTO;
import com.jh.contact.util.HttpUtils;
import com.jh.publicContactinterface.model.MessageBody;

/** A page of a square's history, oldest first. */
public class GetSquareHistoryChatTask extends SnsTask<List<MessageBody>> {
	public GetSquareHistoryChatTask(ReqHistoryChatDTO request, ICallBack<List<MessageBody>> callBack) {
		super(HttpUtils.getHistorySquareChatURL(), request, new TypeToken<List<MessageBody>>() {}.getType(), callBack);
	}
}
