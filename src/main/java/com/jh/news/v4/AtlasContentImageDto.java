/*
 * Holds one picture of an atlas item: its address and caption, plus a contributor id that can be
 * set but not read.
 */
package com.jh.news.v4;

/**
 * One picture of an atlas (picture) news item.
 */
public class AtlasContentImageDto {
	private String Desc;
	private String PhotoAdress;
	private String ContributorId;

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	public String getPhotoAdress() {
		return PhotoAdress;
	}

	public void setPhotoAdress(String photoAdress) {
		PhotoAdress = photoAdress;
	}

	public void setContributorId(String contributorId) {
		ContributorId = contributorId;
	}

}
