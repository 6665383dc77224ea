package com.jh.news.v4;

import com.jh.news.news.model.ReturnNewsDTO;

import java.util.List;

/**
 * The news of a part that the server has taken back since they were sent.
 */
public class SyncNewsDTO {
	/**
	 * No default; null when the answer has no data.
	 */
	private List<ReturnNewsDTO> Data;

	public List<ReturnNewsDTO> getData() {
		return Data;
	}

}
