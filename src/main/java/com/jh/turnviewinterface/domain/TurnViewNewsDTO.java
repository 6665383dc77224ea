/*
 * Plain holder of one carousel item: it is filled through setters and read through getters, and it
 * runs no checks, so any field may be null. The field names start with capitals, and Gson with its
 * default naming, as GsonUtil sets it up, uses a field name as its JSON key exactly. Renaming a
 * field therefore changes the key it reads and writes.
 */
package com.jh.turnviewinterface.domain;

import com.jinhe.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

/**
 * One carousel item: a headline news item, or an ad (all-zero NewsId, with its ADId and
 * AdvertiseDTO).
 */
public class TurnViewNewsDTO {
	private String NewsId;
	private String HotSpotPhoto;
	private String NewsTitle;
	private String NewsUrl;
	private String Content;
	private String ImageUrl;
	private String URL;
	private String ADId;
	private String ADPhoto;
	private String ContributorId;
	private String AuthorityGroup;
	private String Gold;
	/**
	 * An int, so it reads 0 when it was never set or when the parsed JSON lacks the key.
	 */
	private int PublishMethod;
	/**
	 * A primitive, so it stays false until setIsPublicAd is called or a parsed value sets it.
	 */
	private boolean IsPublicAd;
	/**
	 * The served ad, with its own ADId and URL. Those sit apart from this item's ADId and URL
	 * fields, and nothing here keeps the two in step.
	 */
	private AdvertiseResponseDTO AdvertiseDTO;

	public String getNewsId() {
		return NewsId;
	}

	public void setNewsId(String newsId) {
		NewsId = newsId;
	}

	public String getHotSpotPhoto() {
		return HotSpotPhoto;
	}

	public void setHotSpotPhoto(String hotSpotPhoto) {
		HotSpotPhoto = hotSpotPhoto;
	}

	public String getNewsTitle() {
		return NewsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}

	public void setNewsUrl(String newsUrl) {
		NewsUrl = newsUrl;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public String getADId() {
		return ADId;
	}

	public void setADId(String aDId) {
		ADId = aDId;
	}

	public String getADPhoto() {
		return ADPhoto;
	}

	public void setContributorId(String contributorId) {
		ContributorId = contributorId;
	}

	public String getAuthorityGroup() {
		return AuthorityGroup;
	}

	public void setAuthorityGroup(String authorityGroup) {
		AuthorityGroup = authorityGroup;
	}

	public String getGold() {
		return Gold;
	}

	public void setGold(String gold) {
		Gold = gold;
	}

	public int getPublishMethod() {
		return PublishMethod;
	}

	public void setIsPublicAd(boolean isPublicAd) {
		IsPublicAd = isPublicAd;
	}

	public AdvertiseResponseDTO getAdvertiseDTO() {
		return AdvertiseDTO;
	}

	public void setAdvertiseDTO(AdvertiseResponseDTO advertiseDTO) {
		AdvertiseDTO = advertiseDTO;
	}
}
