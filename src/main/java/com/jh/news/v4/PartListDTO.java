package com.jh.news.v4;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The second-level parts of a column (the paper id is the column id) with the time of its last change.
 */
public class PartListDTO {
	private String PaperId;
	private String PaperName;
	/**
	 * Starts empty, so a new object reports no parts.
	 */
	private List<PartDTO> PartList = new ArrayList<PartDTO>();
	private Date ModifyTime;

	public String getPaperId() {
		return PaperId;
	}

	public void setPaperId(String paperId) {
		PaperId = paperId;
	}

	public String getPaperName() {
		return PaperName;
	}

	public void setPaperName(String paperName) {
		PaperName = paperName;
	}

	public List<PartDTO> getPartList() {
		return PartList;
	}

	public void setPartList(List<PartDTO> partList) {
		PartList = partList;
	}

	public Date getModifyTime() {
		return ModifyTime;
	}

}
