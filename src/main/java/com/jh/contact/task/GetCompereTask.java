/*
 * Posts a GetCompereInfosReq to the compere service through SnsTask and parses the reply into
 * ContactDTO entries, using a TypeToken so that Gson keeps the list's element type.
 */
package com.jh.contact.task;

import java.util.List;

import com.google.gson.reflect.TypeToken;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.GetCompereInfosReq;
import com.jh.contact.util.HttpUtils;

/** A square's comperes. */
public class GetCompereTask extends SnsTask<List<ContactDTO>> {
	public GetCompereTask(GetCompereInfosReq request, ICallBack<List<ContactDTO>> callBack) {
		super(HttpUtils.getCompereURL(), request, new TypeToken<List<ContactDTO>>() {}.getType(), callBack);
	}
}
