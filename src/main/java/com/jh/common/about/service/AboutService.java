/*
 * getVersion posts the request as JSON to the app address's GetVersion endpoint on the calling
 * thread and parses the reply into an UpdateReponse. An uninitialized web client or an unparseable
 * reply becomes an IllegalStateException.
 */
package com.jh.common.about.service;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.bean.UpdateReq;
import com.jh.util.GsonUtil;

/**
 * The app service's version information, asked synchronously (from a task).
 */
public class AboutService {

	public UpdateReponse getVersion(UpdateReq req) {
		String answer;
		try {
			answer = ContextDTO.getWebClient().request(AddressConfig.getInstance().getAPPAddress()
					+ "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetVersion", GsonUtil.format(req));
		} catch (ContextDTO.UnInitiateException e) {
			throw new IllegalStateException(e);
		}
		UpdateReponse response = GsonUtil.parseMessage(answer, UpdateReponse.class);
		if (response == null) {
			throw new IllegalStateException("GetVersion: " + answer);
		}
		return response;
	}
}
