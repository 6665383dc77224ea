package com.jh.news.praise.controller;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.exception.JHException;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.PartListDTO;

/**
 * Fetches the second-level parts of a level-one column (type 0 list, else the column's style)
 * with the first part's news; hands the PartListDTO to the result.
 */
public class GetFirstInPageContentTask extends BaseTask {
	private String partId;
	private int type;
	private IAddResult result;
	private PartListDTO partListDTO;

	public GetFirstInPageContentTask(Context context, String partId, int type, IAddResult result) {
		this.partId = partId;
		this.type = type;
		this.result = result;
	}

	@Override
	public void doTask() throws JHException {
		try {
			// Type 0 uses the plain part list; any other value is passed on as the column's style.
			if (type == 0) {
				partListDTO = HttpRequestUtil.getPartListDTO(partId);
			} else {
				partListDTO = HttpRequestUtil.getPartListDTO(partId, type);
			}
		} catch (Exception e) {
			// Network and parse errors end up in fail.
			throw new JHException(e);
		}
		// A null answer counts as a failure, so success never hands null to the result. An empty
		// list still succeeds.
		if (partListDTO == null) {
			throw new JHException("no page content");
		}
	}

	@Override
	public void success() {
		result.success(partListDTO);
	}

	@Override
	public void fail(String errorMessage) {
		result.fail(errorMessage);
	}
}
