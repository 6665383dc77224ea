/*
 * Carries one level-one column from the store or the server to the drawer. OneLevelColumnHelper
 * stores every field except UpToDate and NoReadCount, so those two start fresh each time the
 * columns are read back. SlideMenuFragment chooses a fragment from OrderStatus and compares PartId
 * with equals, so PartId must not be null.
 */
package com.jh.news.imageandtest.bean;

import java.io.Serializable;

/**
 * A level-one column of the paper; OrderStatus names its style (0/1 list, 2 atlas, 3 card, 4 web link, 5 forum). UpToDate and NoReadCount are local red-point state.
 */
public class SideiItemDto implements Serializable {
	/**
	 * A fixed value keeps the serialized form's version id from changing when the class changes.
	 */
	private static final long serialVersionUID = 1L;
	private String PartId;
	private String PartName;
	private int OrderStatus;
	private String LinkUrl;
	private int HomeCount;
	/**
	 * Stored as 1 or 0 in level_one and read back as true only for 1.
	 */
	private boolean IsContributor;
	private boolean UpToDate;
	private int NoReadCount;

	public String getPartId() {
		return PartId;
	}

	public void setPartId(String partId) {
		PartId = partId;
	}

	public String getPartName() {
		return PartName;
	}

	public void setPartName(String partName) {
		PartName = partName;
	}

	public int getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		OrderStatus = orderStatus;
	}

	public String getLinkUrl() {
		return LinkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}

	public int getHomeCount() {
		return HomeCount;
	}

	public void setHomeCount(int homeCount) {
		HomeCount = homeCount;
	}

	public boolean isIsContributor() {
		return IsContributor;
	}

	public void setIsContributor(boolean isContributor) {
		IsContributor = isContributor;
	}

	public boolean isUpToDate() {
		return UpToDate;
	}

	public void setUpToDate(boolean upToDate) {
		UpToDate = upToDate;
	}

	public int getNoReadCount() {
		return NoReadCount;
	}

	public void setNoReadCount(int noReadCount) {
		NoReadCount = noReadCount;
	}

}
