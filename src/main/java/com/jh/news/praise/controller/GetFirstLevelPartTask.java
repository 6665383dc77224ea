/*
 * Runs as a background task. doTask builds a PaperDto from the app id, the account type and the
 * ids of the given groups, asks the server for the columns and keeps the answer. success then
 * hands that list to the result.
 */
package com.jh.news.praise.controller;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.exception.JHException;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.imageandtest.bean.PaperDto;
import com.jh.news.imageandtest.bean.SideiItemDto;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.news.v4.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the paper's level-one columns for the account type (0 anonymous, 1 user, 2 owner or
 * creator) and the user's groups; hands the List<SideiItemDto> to the result.
 */
public class GetFirstLevelPartTask extends BaseTask {
	private int accountType;
	private List<ReturnAppGroupDTO> groupIds;
	private IAddResult result;
	private List<SideiItemDto> parts;

	public GetFirstLevelPartTask(Context context, int accountType, List<ReturnAppGroupDTO> groupIds, IAddResult result) {
		this.accountType = accountType;
		this.groupIds = groupIds;
		this.result = result;
	}

	@Override
	public void doTask() throws JHException {
		PaperDto dto = new PaperDto();
		dto.setPaperId(AppSystem.getInstance().getAppId());
		dto.setAccountType(accountType);
		List<String> ids = new ArrayList<String>();
		// A null group list is sent as an empty id list rather than being left unset.
		if (groupIds != null) {
			for (ReturnAppGroupDTO group : groupIds) {
				ids.add(group.getId());
			}
		}
		dto.setGroupIds(ids);
		try {
			parts = HttpRequestUtil.GetOneLevelPartDto(dto);
		} catch (Exception e) {
			// Any request or parsing error is wrapped, so the task ends in fail.
			throw new JHException(e);
		}
		// A null answer counts as failure, so success never passes null on.
		if (parts == null) {
			throw new JHException("no first parts");
		}
	}

	@Override
	public void success() {
		result.success(parts);
	}

	@Override
	public void fail(String errorMessage) {
		// The error text is dropped; the listener always receives null here.
		result.fail(null);
	}
}
