/*
 * Fetches the carousel ("turn view") entries for the current app over HTTP in the background and
 * passes the list to an IAddResult. A null response counts as an error, as does any exception. On
 * failure the callback gets the same fixed message whatever errorMessage says.
 */
package com.jh.news.turnview;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.exception.JHException;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.imageandtest.bean.AppIdDto;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.v4.HttpRequestUtil;

import java.util.List;

public class GetTurnViewPicTask_enterprise extends BaseTask{
	private String appId;
	private List<HotSpotNewsDTO> hotSpotNewsDTOs;
	private IAddResult iAddResult;
	
	public GetTurnViewPicTask_enterprise(IAddResult iAddResult) {
		this.iAddResult = iAddResult;
	}
	
	@Override
	public void doTask() throws JHException {
		AppIdDto appIdDto = new AppIdDto();
		appIdDto.setAppId(AppSystem.getInstance().getAppId());
		
		try {
			hotSpotNewsDTOs = HttpRequestUtil.getTurnViewInfo(appIdDto);
			// A null list would reach success as null, so it is turned into an error here.
			if(hotSpotNewsDTOs == null){
				throw new JHException("get turnview error");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException("get turnview error");
		}
	}
	
	@Override
	public void fail(String errorMessage) {
		if(iAddResult != null){
			iAddResult.fail("get turnview error");
		}
	}
	
	@Override
	public void success() {
		super.success();
		if(iAddResult != null){
			iAddResult.success(hotSpotNewsDTOs);
		}
	}
}
