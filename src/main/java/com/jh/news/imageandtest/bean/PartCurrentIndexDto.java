package com.jh.news.imageandtest.bean;

import com.jh.news.v4.PartDTO;

/**
 * Where a column was left: its tab index, the part and the row (or scroll) position.
 */
public class PartCurrentIndexDto {
	/**
	 * A new instance is at tab 0, row 0, with no part.
	 */
	private int CurrenIndex;
	private PartDTO partDTO;
	/**
	 * Row or scroll position inside the tab at CurrenIndex.
	 */
	private int CurrenPostion;

	public int getCurrenIndex() {
		return CurrenIndex;
	}

	public void setCurrenIndex(int currenIndex) {
		CurrenIndex = currenIndex;
	}

	public PartDTO getPartDTO() {
		return partDTO;
	}

	public void setPartDTO(PartDTO partDTO) {
		this.partDTO = partDTO;
	}

	public int getCurrenPostion() {
		return CurrenPostion;
	}

	public void setCurrenPostion(int currenPostion) {
		CurrenPostion = currenPostion;
	}

}
