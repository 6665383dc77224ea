package com.jh.news.v4;

import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One page of a part's news, with its carousel items, the columns edited since the last change time and that time.
 */
public class QueryPartReturnDTO {
	private List<HotSpotNewsDTO> HotSpot = new ArrayList<HotSpotNewsDTO>();
	private Date Modifytime;
	/**
	 * No default, so this may be null; callers check it.
	 */
	private List<EditPartInfo> EditParts;
	private List<ReturnNewsDTO> NewsInfoDTOs = new ArrayList<ReturnNewsDTO>();

	public List<HotSpotNewsDTO> getHotSpot() {
		return HotSpot;
	}

	public void setHotSpot(List<HotSpotNewsDTO> hotSpot) {
		HotSpot = hotSpot;
	}

	public Date getModifytime() {
		return Modifytime;
	}

	public List<EditPartInfo> getEditParts() {
		return EditParts;
	}

	public List<ReturnNewsDTO> getNewsInfoDTOs() {
		return NewsInfoDTOs;
	}

	public void setNewsInfoDTOs(List<ReturnNewsDTO> newsInfoDTOs) {
		NewsInfoDTOs = newsInfoDTOs;
	}

}
