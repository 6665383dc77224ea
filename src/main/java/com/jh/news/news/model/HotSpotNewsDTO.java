package com.jh.news.news.model;

import com.jinhe.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import java.io.Serializable;

/**
 * A carousel (hot spot) item of a column: a news item or an ad slot (all-zero NewsId).
 */
public class HotSpotNewsDTO implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized copies readable after fields are added or
	 * removed; fields missing from the stream read as null, 0 or false.
	 */
	private static final long serialVersionUID = 1L;
	private String NewsId;
	private String HotSpotPhoto;
	private String NewsTitle;
	private String NewsUrl;
	private String Content;
	private String ImageUrl;
	private String URL;
	private String ADId;
	private String ContributorId;
	private String AuthorityGroup;
	private String Gold;
	private int PublishMethod;
	private boolean IsPublicAd;
	/** The ad of an ad slot, set on the client when the ads are arranged into the carousel. */
	private transient AdvertiseResponseDTO AdvertiseDTO;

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

	public String getNewsUrl() {
		return NewsUrl;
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

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getURL() {
		return URL;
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

	public String getContributorId() {
		return ContributorId;
	}

	public void setContributorId(String contributorId) {
		ContributorId = contributorId;
	}

	public String getAuthorityGroup() {
		return AuthorityGroup;
	}

	public String getGold() {
		return Gold;
	}

	public int getPublishMethod() {
		return PublishMethod;
	}

	public boolean isIsPublicAd() {
		return IsPublicAd;
	}

	/**
	 * The picture the carousel shows; the cache stores it and restores it as HotSpotPhoto.
	 */
	public String getNewsImageUrl() {
		// Same value as getHotSpotPhoto. ImageUrl is a separate field and is never returned here,
		// so the carousel picture comes only from HotSpotPhoto.
		return HotSpotPhoto;
	}

	/**
	 * AdvertiseDTO is transient, so a deserialized item comes back with no ad; it is null until
	 * the carousel sets it again.
	 */
	public AdvertiseResponseDTO getAdvertiseDTO() {
		return AdvertiseDTO;
	}

	public void setAdvertiseDTO(AdvertiseResponseDTO advertiseDTO) {
		AdvertiseDTO = advertiseDTO;
	}
}
