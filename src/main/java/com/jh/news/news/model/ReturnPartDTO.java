package com.jh.news.news.model;

/**
 * A tab of the part strip: the part's id and name.
 */
public class ReturnPartDTO {
	private String PartName;
	/**
	 * PartId identifies the part; PartName is only the tab's label.
	 */
	private String PartId;

	public String getPartName() {
		return PartName;
	}

	public void setPartName(String partName) {
		PartName = partName;
	}

	public String getPartId() {
		return PartId;
	}

	public void setPartId(String partId) {
		PartId = partId;
	}

}
